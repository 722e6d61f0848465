/*
 * Leaves a size-pixel gap below each item except the adapter's last one and paints that gap in
 * onDraw; both methods skip the same positions, so a change to the check in one must be made in
 * the other too.
 */
package com.evronia.administrator.absclient.widget.refresh.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for vertical lists: every item but the last gets a gap of size pixels below it, painted
 * in the colour from verticalMarginLeft pixels in to the right edge.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    /**
     * Gap height in pixels, used both as the bottom offset and as the painted strip's height.
     */
    private int size = 1;
    private int verticalMarginLeft = 0;

    public DividerLine() {
        paint.setColor(0xFFE5E5E5);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVerticalMarginLeft(int verticalMarginLeft) {
        this.verticalMarginLeft = verticalMarginLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view whose adapter position is unknown, such as one being removed;
        // with 5 items, position 4 is the last and gets no gap.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With parent padding 0 and a margin of 16, the line runs from x = 16 to the right edge,
        // leaving the first 16 px of the gap unpainted.
        int left = parent.getPaddingLeft() + verticalMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            // The line starts below the item's bottom margin and moves with its translation, so it
            // follows the item during animations.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }
}
