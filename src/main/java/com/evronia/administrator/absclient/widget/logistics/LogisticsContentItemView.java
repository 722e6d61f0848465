/*
 * Builds one row of a shipment-tracking timeline: a dot, a time, a status text and a connecting
 * line below the dot. setContentData fills the texts and colours the first row with the primary
 * colour, giving it an extra top margin. It hides the line on the last row and, after layout,
 * stretches the line to match the text height. Rows are reused by the list, so every call sets
 * colours, margins and line visibility afresh.
 */
package com.evronia.administrator.absclient.widget.logistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.order.detail.express.LogisticsContentModel;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * Desc 物流详情条目
 */
public class LogisticsContentItemView extends LinearLayout {

    private View line_end = null;
    private View dot_layout = null;
    private TextView express_dot = null;
    private TextView time = null;
    private TextView content = null;
    /**
     * Shortest height the connecting line may take, computed once as the dimension times
     * getScanl().
     */
    private int minLineHeight = 0;

    public LogisticsContentItemView(Context context) {
        super(context);
        initView();
    }

    public LogisticsContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogisticsContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogisticsContentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistics_content_item_1, this, true);

        MultireSolutionManager.scale(this);
        line_end = findViewById(R.id.line_end);
        dot_layout = findViewById(R.id.dot_layout);
        express_dot = (TextView) findViewById(R.id.express_dot);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);

        minLineHeight = (int) (MultireSolutionManager.getScanl() * (this.getResources().getDimension(R.dimen.logistics_dot_line_min_height)));
    }

    public void setContentData(LogisticsContentModel model, boolean isFirst, boolean isLast) {
        // The text height is only known after layout, so the line is sized in a one-shot global
        // layout listener that removes itself before doing any work. Example: with a 60 px minimum
        // and 20 px of scaled padding, 40 px of text gives a 60 px line and 100 px of text gives a
        // 120 px line.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = content.getHeight();
                if (height < minLineHeight) {
                    height = minLineHeight;
                } else {
                    height = height + (int) (MultireSolutionManager.getScanl() * LogisticsContentItemView.this.getResources().getDimension(R.dimen.logistics_group_padding_left));
                }
                ViewGroup.LayoutParams layoutParams = line_end.getLayoutParams();
                layoutParams.height = height;
                line_end.setLayoutParams(layoutParams);
            }
        });
        content.setText(model.getEXP_STATE_DETAIL());
        time.setText(model.getEXP_DT());
        // Rows that are not first get 0, which clears a margin left over from an earlier use as
        // the first row.
        int marginTop = 0;
        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) time.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) dot_layout.getLayoutParams();
        if (isFirst) {
            time.setTextColor(getResources().getColor(R.color.colorPrimary));
            express_dot.setTextColor(getResources().getColor(R.color.colorPrimary));
            content.setTextColor(getResources().getColor(R.color.colorPrimary));
            marginTop = (int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.logistics_content_first_item_time_margin_top));
        } else {
            time.setTextColor(getResources().getColor(R.color.logistics_content_time_color));
            express_dot.setTextColor(getResources().getColor(R.color.logistics_content_time_color));
            content.setTextColor(getResources().getColor(R.color.logistics_content_time_color));
        }
        // The time's left margin is always the scaled padding dimension; only its top margin
        // varies.
        timeParams.setMargins((int) (MultireSolutionManager.getScanl() * getResources().getDimension(R.dimen.logistics_group_padding_left)), marginTop, 0, 0);
        layoutParams2.setMargins(0, marginTop, 0, 0);
        time.setLayoutParams(timeParams);
        dot_layout.setLayoutParams(layoutParams2);

        // The last row has nothing below it, so its line is hidden; VISIBLE restores the line when
        // a reused row is no longer last.
        if (isLast) {
            line_end.setVisibility(GONE);
        } else {
            line_end.setVisibility(VISIBLE);
        }
    }
}
