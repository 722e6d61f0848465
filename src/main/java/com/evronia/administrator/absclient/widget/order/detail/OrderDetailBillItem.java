/*
 * Lays out a label at its natural width and a value that fills the rest of the row, both at 13 sp,
 * with 4 dp above and below. The setters only change text, so callers fill the row by calling
 * setRowTitle and setRowContent after construction.
 */
package com.evronia.administrator.absclient.widget.order.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * One invoice line of the order detail: a label (e.g. 发票抬头：) followed by its value, which may
 * wrap over several lines.
 */
public class OrderDetailBillItem extends LinearLayout {

    private TextView rowTitle = null;
    private TextView rowContent = null;

    public OrderDetailBillItem(Context context) {
        super(context);
        initView(context);
    }

    public OrderDetailBillItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderDetailBillItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        // Only vertical padding is added, so the row's left and right edges line up with its
        // parent's content area.
        setPadding(0, padding, 0, padding);
        rowTitle = new TextView(context);
        rowTitle.setTextSize(13);
        rowTitle.setTextColor(getResources().getColor(R.color.tip_text_color));
        addView(rowTitle);
        rowContent = new TextView(context);
        rowContent.setTextSize(13);
        rowContent.setTextColor(getResources().getColor(R.color.black));
        // Zero width with weight 1 gives the value the width the label leaves, so long text wraps
        // inside that space while the label keeps its size.
        addView(rowContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRowTitle(String title) {
        rowTitle.setText(title);
    }

    public void setRowContent(String content) {
        rowContent.setText(content);
    }
}
