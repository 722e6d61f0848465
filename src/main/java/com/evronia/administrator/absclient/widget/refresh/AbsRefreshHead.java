/*
 * Serves as the pull-to-refresh header of the refresh layout, which calls onStateChanged as the
 * pull-down moves through its states. Each state sets the text, and the small spinner shows only
 * during the Refreshing state. Any state the switch does not name falls back to the idle text.
 * getView returns this view itself, so the whole LinearLayout is what the refresh layout places
 * above the content.
 */
package com.evronia.administrator.absclient.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-down header: a spinner and a text that follows the pull, 下拉刷新 → 释放立即刷新 → 正在刷新 →
 * 刷新完成.
 */
public class AbsRefreshHead extends LinearLayout implements RefreshHeader {

    private ProgressBar progressBar = null;
    private TextView text = null;

    public AbsRefreshHead(Context context) {
        // Chains to the two-argument constructor with null attributes, so initView runs exactly
        // once.
        this(context, null);
    }

    public AbsRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The header uses 16 dp of vertical padding, which is taller than the footer's 14 dp.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // A small system spinner that stays hidden until the Refreshing state.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        text = new TextView(context);
        text.setTextSize(13);
        text.setTextColor(getResources().getColor(R.color.tip_text_color));
        // Half the padding (8 dp) separates the text from the spinner when both are visible.
        text.setPadding(padding / 2, 0, 0, 0);
        text.setText("下拉刷新");
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only newState is used, so the same text appears however the state was reached.
        switch (newState) {
            case ReleaseToRefresh:
                progressBar.setVisibility(GONE);
                text.setText("释放立即刷新");
                break;
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                text.setText("正在刷新...");
                break;
            case RefreshFinish:
                progressBar.setVisibility(GONE);
                text.setText("刷新完成");
                break;
            // This covers every other state, such as the idle pull-down state, and resets the
            // header to its starting look.
            default:
                progressBar.setVisibility(GONE);
                text.setText("下拉刷新");
                break;
        }
    }
}
