/*
 * Serves as the load-more footer of the refresh layout, which calls onStateChanged as the pull-up
 * moves through its states. Each state sets the text, and the small spinner shows only while
 * loading is in progress. Any state the switch does not name falls back to the idle text. getView
 * returns this view, so the whole LinearLayout is what the refresh layout places at the bottom.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-up footer: a spinner and a text that follows the pull, 上拉加载更多 → 释放立即加载 → 正在加载 →
 * 加载完成.
 */
public class AbsRefreshFooter extends LinearLayout implements RefreshFooter {

    private ProgressBar progressBar = null;
    private TextView text = null;

    public AbsRefreshFooter(Context context) {
        // Chains to the two-argument constructor with null attributes, so initView runs exactly
        // once.
        this(context, null);
    }

    public AbsRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // A small system spinner, hidden until the Loading state.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        text = new TextView(context);
        text.setTextSize(13);
        text.setTextColor(getResources().getColor(R.color.tip_text_color));
        // Half the padding (7 dp) separates the text from the spinner when both are visible.
        text.setPadding(padding / 2, 0, 0, 0);
        text.setText("上拉加载更多");
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only newState is used, so the text depends only on the state being entered, not on the
        // state being left.
        switch (newState) {
            case ReleaseToLoad:
                progressBar.setVisibility(GONE);
                text.setText("释放立即加载");
                break;
            case Loading:
                progressBar.setVisibility(VISIBLE);
                text.setText("正在加载...");
                break;
            case LoadFinish:
                progressBar.setVisibility(GONE);
                text.setText("加载完成");
                break;
            // This covers every other state, such as the idle pull-up state, and resets the footer
            // to its starting look.
            default:
                progressBar.setVisibility(GONE);
                text.setText("上拉加载更多");
                break;
        }
    }
}
