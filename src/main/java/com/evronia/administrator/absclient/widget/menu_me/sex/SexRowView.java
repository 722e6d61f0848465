/*
 * Draws a white row with a label stretched across the width and a check mark at the right end.
 * setMenuFlag sets the row's own selected state and shows or hides the mark to match. As long as
 * callers select the row only through setMenuFlag, isSelected() and the mark stay in step.
 */
package com.evronia.administrator.absclient.widget.menu_me.sex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * One choice of a single-choice list (e.g. 男 / 女): its label and a check mark shown while it is
 * the chosen one. isSelected() tells whether it is.
 */
public class SexRowView extends LinearLayout {

    private TextView lable = null;
    private TextView flag = null;

    public SexRowView(Context context) {
        super(context);
        initView(context);
    }

    public SexRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SexRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // 14 dp of padding on every side, in pixels.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        lable = new TextView(context);
        lable.setTextSize(15);
        lable.setTextColor(getResources().getColor(R.color.black));
        // Zero width with weight 1 lets the label take the spare width, which pushes the check
        // mark to the right edge.
        addView(lable, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        flag = new TextView(context);
        flag.setTextSize(16);
        flag.setText("✓");
        flag.setTextColor(getResources().getColor(R.color.colorPrimary));
        // INVISIBLE rather than GONE keeps the mark's space, so the label does not change width
        // when the row is checked.
        flag.setVisibility(INVISIBLE);
        addView(flag);
    }

    public void setLable(String text) {
        lable.setText(text);
    }

    public void setMenuFlag(boolean selected) {
        // The row's selected state is set here because that state is what isSelected() reports to
        // callers.
        setSelected(selected);
        flag.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
