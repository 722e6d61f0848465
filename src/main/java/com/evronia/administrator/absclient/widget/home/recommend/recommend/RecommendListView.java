/*
 * Builds a horizontal row with one OtherPrdItemView per product and replaces the whole row each
 * time data is set. Each item is 300 px wide. The first item has no left margin, and each later
 * item is offset by the left_margin dimension, so spacing appears only between items. Taps pass
 * the item's ProductModel to an OnTopicPrdListener.
 */
package com.evronia.administrator.absclient.widget.home.recommend.recommend;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.product.other_list.OtherPrdItemView;

import java.util.List;

public class RecommendListView extends LinearLayout {

    private List<ProductModel> list = null;
    private OnTopicPrdListener listener = null;

    public RecommendListView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * A null list returns early and keeps the current children. Any other list, even an empty one,
     * clears the row first.
     */
    public void setMenuDataList(final List<ProductModel> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        removeAllViews();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final ProductModel productModel = list.get(i);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams widths are raw pixels, so this is 300 px on every screen density.
            layoutParams.width = 300;
            layoutParams.setMargins(0, 0, 0, 0);
            LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.width = 300;
            // getDimension returns pixels as a float, and the cast truncates them.
            layoutParams2.setMargins((int) getResources().getDimension(R.dimen.left_margin), 0, 0, 0);
            OtherPrdItemView itemView = new OtherPrdItemView(getContext());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the item is clicked, not when the row is
                    // built, so a listener set after setMenuDataList still receives clicks.
                    if (RecommendListView.this.listener != null) {
                        RecommendListView.this.listener.onPrdClick(productModel);
                    }
                }
            });
            itemView.setMenuData(productModel);
            // Only the first item uses the zero-margin params, so the row starts flush with its
            // left edge.
            if (i == 0) {
                addView(itemView, layoutParams);
            } else {
                addView(itemView, layoutParams2);
            }
        }
    }


    public interface OnTopicPrdListener {
        void onPrdClick(ProductModel mode);
    }

    public void setOnTopicPrdListener(OnTopicPrdListener listener) {
        this.listener = listener;
    }
}
