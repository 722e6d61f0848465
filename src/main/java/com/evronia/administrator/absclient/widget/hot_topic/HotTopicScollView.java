/*
 * Shows a horizontally scrolling strip of product cards for a SpecialTopicModel. A single
 * horizontal LinearLayout is the scroll view's only child. setData adds HotTopicItemView cards
 * until there are at least as many as products, never removes any, and hides the surplus, so a
 * later call with a longer list reuses them. Clicks on a shown card are passed to the registered
 * listener with that card's ProductModel.
 */
package com.evronia.administrator.absclient.widget.hot_topic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.home.recommend.topic.SpecialTopicModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class HotTopicScollView extends HorizontalScrollView {

    private LinearLayout linearLayout = null;

    private OnHotTopicScollViewListener listener = null;

    public HotTopicScollView(Context context) {
        super(context);
        initView();
    }

    public HotTopicScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotTopicScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotTopicScollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    public void setData(SpecialTopicModel specialTopicModel) {
        final List<ProductModel> list = specialTopicModel.getData();
        // A null or empty list hides the whole strip and returns early, leaving the existing cards
        // as they were.
        if (list != null && list.size() != 0) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            return;
        }
        int childCount = linearLayout.getChildCount();
        if (list.size() > childCount) {
            // childCount is read before the loop, so the bound stays fixed while cards are added.
            // Example: 5 products and 3 existing cards add exactly 2 new cards.
            for (int i = 0; i < list.size() - childCount; i++) {//保证item的个数不小于集合大小
                HotTopicItemView tempItemView = new HotTopicItemView(getContext());
                linearLayout.addView(tempItemView);
            }
        }

        // The spacing is the dimension resource multiplied by the multiresolution scale and
        // truncated to whole pixels.
        int padding = (int) (getResources().getDimension(R.dimen.home_item_title_padding_left) * MultireSolutionManager.getScanl());
        int childViewCount = linearLayout.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            final HotTopicItemView itemView = (HotTopicItemView) linearLayout.getChildAt(i);
            if (i < list.size()) {//控制item显示、隐藏
                LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every shown card gets a left margin, and only the last one also gets a right
                // margin, so the strip ends with the same gap. Example: with 3 products, cards 0
                // and 1 get a left margin only and card 2 gets both.
                if (i == list.size() - 1) {
                    itemParms.setMargins(padding, 0, padding, 0);
                } else {
                    itemParms.setMargins(padding, 0, 0, 0);
                }

                itemView.setLayoutParams(itemParms);
                itemView.setVisibility(View.VISIBLE);
                itemView.setData(list.get(i));

                // The listener field is read at click time, so a listener set after setData still
                // receives clicks. Each call to setData replaces the click handler, so a card
                // always reports an item from the latest list.
                final int finalI = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(list.get(finalI));
                        }
                    }
                });
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnHotTopicScollViewListener(OnHotTopicScollViewListener listener) {
        this.listener = listener;
    }

    public static interface OnHotTopicScollViewListener {
        public void onItemClick(ProductModel productModel);
    }

}
