/*
 * Horizontal row that inflates its own label-and-value layout into itself; every constructor runs
 * the same setup, and setBillData fills both texts.
 */
package com.evronia.administrator.absclient.widget.bill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * One invoice row: a label on the left and its value on the right, e.g. 发票类型 / 普通发票.
 */
public class BillRowView extends LinearLayout {

    private TextView bill_title = null;
    private TextView bill_content = null;

    public BillRowView(Context context) {
        super(context);
        initView(context);
    }

    public BillRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BillRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp turned into pixels for the screen density and truncated, e.g. density 3 gives 36px
        // on all four sides.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_bill_row, this, true);
        bill_title = (TextView) findViewById(R.id.bill_title);
        // The value text is found under the id bill_value even though the field is called
        // bill_content.
        bill_content = (TextView) findViewById(R.id.bill_value);
    }

    /**
     * Both views are looked up in initView, which every constructor calls, so this works any time
     * after construction.
     */
    public void setBillData(String title, String content) {
        bill_title.setText(title);
        bill_content.setText(content);
    }
}
