/*
 * Builds one TextView per title in setTabs, each weighted equally across the row, and keeps the
 * chosen index in selection. setSelection recolours the texts, redraws so onDraw can paint the
 * indicator under that child, and then notifies the listener; taps go through setSelection.
 */
package com.evronia.administrator.absclient.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide text tabs with a line under the selected one. Selecting a tab, by a tap
 * or by setSelection, tells the listener its index.
 */
public class TabView extends LinearLayout {

    /**
     * Index of the selected tab, -1 for none; onDraw and setTabTextColor read it and draw or
     * highlight nothing when it falls outside the tabs.
     */
    private int selection = -1;
    private int selectedColor = 0xFF1E88E5;
    private int normalColor = 0xFF333333;
    private Paint indicatorPaint = new Paint();
    /**
     * 2 dp in pixels, set in init; the indicator is drawn this tall along the view's bottom edge.
     */
    private int indicatorHeight = 0;
    private OnTabReselectedListener listener = null;

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so without this the indicator would never be
        // painted.
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        // The indicator takes the default selected text colour once, here; setTabTextColor later
        // leaves it alone, and only setIndicatorColorResource changes it.
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * Replaces the tabs; none is selected until setSelection or a tap.
     */
    public void setTabs(String[] tabs) {
        removeAllViews();
        selection = -1;
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(normalColor);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected changes nothing.
                    if (index != selection) {
                        setSelection(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, e.g. 3 tabs in 900 px get 300 px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Called from code, this notifies the listener even when position is already selected; only
     * taps filter out repeats.
     */
    public void setSelection(int position) {
        selection = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        invalidate();
        if (listener != null) {
            listener.onTabReselected(position);
        }
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTabTextColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selection ? selectedColor : normalColor);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.listener = listener;
    }

    /**
     * The indicator is half the tab's width, centred under it, along the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selection < 0 || selection >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selection);
        // For a 200 px tab the quarter is 50, so the indicator spans from its left + 50 to its
        // right - 50.
        int quarter = tab.getWidth() / 4;
        canvas.drawRect(tab.getLeft() + quarter, getHeight() - indicatorHeight,
                tab.getRight() - quarter, getHeight(), indicatorPaint);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
