/*
 * Lays out LogisticsContentItemView rows vertically and reuses them. setContentList adds rows
 * until there are as many as entries, fills each row with its entry and its first/last flags, and
 * hides the extra rows instead of removing them.
 */
package com.evronia.administrator.absclient.widget.logistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.me.order.detail.express.LogisticsContentModel;

import java.util.List;

/**
 * Desc 设置物流详情
 */

public class LogisticsContentListView extends LinearLayout {

    public LogisticsContentListView(Context context) {
        super(context);
        initView();
    }

    public LogisticsContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogisticsContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogisticsContentListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Raw pixel value passed straight to setMinimumHeight, not scaled by
        // MultireSolutionManager.
        setMinimumHeight(450);
    }

    public void setContentList(List<LogisticsContentModel> list) {
        // A null or empty list hides the whole view and leaves the existing rows untouched.
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        int childCount = getChildCount();
        if (childCount < list.size()) {
            int count = list.size() - childCount;
            for (int i = 0; i < count; i++) {
                LogisticsContentItemView itemView = new LogisticsContentItemView(getContext());
                addView(itemView);
            }
        }

        childCount = getChildCount();
        // Every child is cast to LogisticsContentItemView, so no other child type may be added.
        // Example: with 5 rows and 3 entries, row 0 is first, row 2 is last, and rows 3 and 4 are
        // gone; a single entry is both first and last.
        for (int i = 0; i < childCount; i++) {
            LogisticsContentItemView itemView = (LogisticsContentItemView) getChildAt(i);
            if (i < list.size()) {
                itemView.setVisibility(VISIBLE);
                LogisticsContentModel model = list.get(i);
                boolean isFirst = false;
                boolean isLast = false;
                if (i == 0) {
                    isFirst = true;
                }
                if (i == list.size() - 1) {
                    isLast = true;
                }
                itemView.setContentData(model, isFirst, isLast);
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }
}
