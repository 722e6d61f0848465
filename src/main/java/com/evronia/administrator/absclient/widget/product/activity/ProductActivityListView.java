/*
 * Rebuilds a vertical list of ProductActivityItemView rows from scratch on each setMenuDataList
 * call, placing a thin divider view between consecutive rows. For each row, createItemView binds
 * the model and stores it as the row's tag. It also routes clicks to the listener set through
 * setOnPrdActivityListener and decides whether the arrow shows.
 */
package com.evronia.administrator.absclient.widget.product.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.PrdActivityModel;
import com.evronia.administrator.absclient.utils.ViewUtil;

import java.util.List;

public class ProductActivityListView extends LinearLayout {

    /**
     * Read at click time, so setting it after setMenuDataList still routes clicks from rows that
     * already exist.
     */
    private OnPrdActivityListener listener = null;

    public ProductActivityListView(Context context) {
        super(context);
        initView(context);
    }

    public ProductActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductActivityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductActivityListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuDataList(List<PrdActivityModel> datas){
        // Old rows are always cleared first, so nothing is reused. Null input leaves the list
        // empty but does not change its visibility.
        removeAllViews();
        if (datas != null){
            // A single spacing value, used as the top margin of both the divider and the row that
            // follows it.
            int padding = (int) ViewUtil.dip2px(14);
            for (int i = 0; i < datas.size(); i++) {
                final PrdActivityModel activityModel = datas.get(i);
                ProductActivityItemView itemView = createItemView(activityModel);
                // The first row is added with default layout params and no divider. Each later row
                // is preceded by a divider, so 3 models give 5 children: row, divider, row,
                // divider, row.
                if (i == 0){
                    addView(itemView);
                }else {
                    LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The divider is 1 pixel high, with the shared spacing above it and
                    // ViewUtil.dip2px(10) on its right.
                    lineparams.height = 1;
                    lineparams.setMargins(0,padding,(int)ViewUtil.dip2px(10),0);
                    View lineView = new View(getContext());
                    lineView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    this.addView(lineView,lineparams);

                    LinearLayout.LayoutParams itemviewParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemviewParms.setMargins(0,padding,0,0);
                    this.addView(itemView,itemviewParms);
                }
            }
        }
    }

    private ProductActivityItemView createItemView(final PrdActivityModel prdActivityModel){
        ProductActivityItemView itemView = new ProductActivityItemView(getContext());
        itemView.setTag(prdActivityModel);
        itemView.setMenuData(prdActivityModel);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(prdActivityModel);
                }
            }
        });
        // The arrow is hidden only for type 2 with a null or blank URL. Type 2 with URL " " hides
        // it, while type 2 with a non-blank URL, or type 3 with no URL, shows it.
        if(prdActivityModel.getPROM_TYPE()==2&&(prdActivityModel.getPROM_URL() == null||prdActivityModel.getPROM_URL().trim().equals(""))){
            itemView.hideArraw(true);
        } else {
            itemView.hideArraw(false);
        }
        return itemView;
    }
    public void setOnPrdActivityListener(final OnPrdActivityListener listener) {
        this.listener = listener;
    }

    public interface OnPrdActivityListener {
        void onItemClick(final PrdActivityModel prdActivityModel);
    }

}
