/*
 * Shows OptimizationModel cards side by side in a horizontally scrolling strip, all held in one
 * horizontal LinearLayout built at construction. setDataList reuses the cards already present,
 * creates only the missing ones and hides the surplus. Each shown card gets its margins, its data
 * and a click handler that bumps its view count and opens the model's URL. onTouchEvent asks the
 * parent not to intercept move events while the strip sits at its left or right edge, and hands
 * interception back on up or cancel.
 */
package com.evronia.administrator.absclient.widget.optimization;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class OptimizationScrollView extends HorizontalScrollView {

    private LinearLayout linearLayout = null;

    public OptimizationScrollView(Context context) {
        super(context);
        initView();
    }

    public OptimizationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OptimizationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptimizationScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // HorizontalScrollView hosts a single direct child, so every card goes into this row, and
        // isScrollToRight can treat the last child as the whole content.
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // At either edge, keep the parent from taking over the gesture
                if (isScrollToLeft() || isScrollToRight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Lifting or cancelling the gesture restores the parent's normal interception for the
            // next gesture.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isScrollToRight() {
        View childAt = getChildAt(getChildCount() - 1);
        // At the right edge the content's right side equals the scroll offset plus the width:
        // content 1000 px wide in a 400 px view reaches it at scrollX 600.
        if (childAt.getRight() == getScrollX() + getWidth()) {
            return true;
        }
        return false;
    }

    private boolean isScrollToLeft() {
        // Also true whenever the content is no wider than the view, since scrollX then stays 0.
        if (this.getScrollX() == 0) {
            return true;
        }
        return false;
    }

    public void setDataList(final List<OptimizationModel> optimizationModelList) {
        // A null or empty list hides the strip and leaves the existing cards as they are.
        if (optimizationModelList == null || optimizationModelList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int num = linearLayout.getChildCount();
        // Only grows the pool: with 3 cards and 5 models, 2 cards are added; cards are never
        // removed.
        if (optimizationModelList.size() > num) {
            for (int i = 0; i < optimizationModelList.size() - num; i++) {
                OptimizationItemView optimizationItemView = new OptimizationItemView(getContext());
                linearLayout.addView(optimizationItemView);
            }
        }

        // Left spacing from a dimension resource, multiplied by the resolution manager's factor
        // and truncated to whole pixels.
        int margin = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.home_item_title_padding_left));

        num = linearLayout.getChildCount();
        for (int i = 0; i < num; i++) {
            final int index = i;
            OptimizationItemView itemView = (OptimizationItemView) linearLayout.getChildAt(i);
            if (i < optimizationModelList.size()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The last shown card also gets a right margin so the strip ends with the same
                // gap: for 3 models, cards 0 and 1 get a left margin only, and card 2 gets both.
                if (i == (optimizationModelList.size() - 1)) {
                    params.setMargins(margin, 0, margin, 0);
                } else {
                    params.setMargins(margin, 0, 0, 0);
                }
                itemView.setLayoutParams(params);
                itemView.setVisibility(VISIBLE);
                itemView.setData(optimizationModelList.get(i));
                // Captures index and the passed list, so a click reaches the model that filled
                // this card in the latest call, since each call replaces the handler.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemView.increaseViews();
                        IntentUtil.handleClick(getContext(), optimizationModelList.get(index).getUrl());
                    }
                });
            } else {
                // Surplus cards are hidden and lose their handler, so they no longer refer to an
                // older list.
                itemView.setVisibility(GONE);
                itemView.setOnClickListener(null);
            }
        }
    }
}
