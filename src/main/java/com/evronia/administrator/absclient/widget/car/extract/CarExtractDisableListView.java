/*
 * Vertical container that shows one CarExtractDisableItemView per disabled order group.
 * setMenuDataList reuses existing children, only adds rows when the list is longer than before,
 * and hides surplus rows instead of removing them. As a result, the child count stays at the
 * largest list shown so far.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;

import java.util.List;

/**
 * 提取码
 *
 */
public class CarExtractDisableListView extends LinearLayout {

    public CarExtractDisableListView(Context context) {
        super(context);
        initView();
    }

    public CarExtractDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarExtractDisableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarExtractDisableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuDataList(List<AolPrdsModel> list) {
        // A null or empty list hides the whole container and leaves the existing rows as they
        // were.
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        } else
            setVisibility(View.VISIBLE);
        int temp = getChildCount();
        // Appends only the missing rows. For example, with 2 children and 5 entries, list.size() -
        // temp is 3, so three rows are added.
        if (temp < list.size()) {
            for (int i = 0; i < list.size() - temp; i++) {
                addView(new CarExtractDisableItemView(getContext()));
            }
        }
        temp = getChildCount();
        // Every child is cast to CarExtractDisableItemView, so no other kind of view may be added
        // here. Rows past the end of the list are hidden, not removed.
        for (int i = 0; i < temp; i++) {
            CarExtractDisableItemView itemView = (CarExtractDisableItemView) getChildAt(i);
            if (i < list.size()) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setMenuData(list.get(i));
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }
}
