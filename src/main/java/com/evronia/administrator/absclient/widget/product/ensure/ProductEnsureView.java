/*
 * Shows a horizontally scrolling strip with one item view for each guarantee entry. Every
 * constructor calls initView, which adds one horizontal LinearLayout as the scroll view's only
 * child. setMenuData clears that container and refills it. The container is emptied again when the
 * view is detached from the window.
 */
package com.evronia.administrator.absclient.widget.product.ensure;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.SafeGuardModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 商品保障信息view
 */

public class ProductEnsureView extends HorizontalScrollView{

    /**
     * Holds every item view, because a HorizontalScrollView accepts only one direct child.
     */
    private LinearLayout container = null;


    public ProductEnsureView(Context context) {
        super(context);
        initView(context);
    }

    public ProductEnsureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductEnsureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public ProductEnsureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            container.removeAllViews();
        }catch (Exception e){

        }
    }

    /**
     * Rebuilds the strip from dataList. Only items after the first get the left margin, so the
     * gaps fall between items and not before the first one. A null list throws on size(), and an
     * empty list leaves the strip blank.
     */
    public void setMenuData(List<SafeGuardModel> dataList){
        // The same params object is passed to every item after the first, so a change to it
        // reaches all of them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.removeAllViews();
        // The margin is the dimension resource multiplied by getScanl and truncated, so a factor
        // of 1.5 and a 10.0px dimension give 15px.
        int marginleft = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.prd_detail_ensure_icon_margin_left));
        lp.setMargins(marginleft, 0, 0, 0);

        for(int i=0; i<dataList.size(); i++){
            EnsureItemView item = new EnsureItemView(getContext());
            item.setMenuText(dataList.get(i));
            if(i==0){
                container.addView(item);
            }else {
                container.addView(item, lp);
            }
        }
    }

}
