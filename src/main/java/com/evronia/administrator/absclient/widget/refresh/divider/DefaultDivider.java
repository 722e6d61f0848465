/*
 * Reserves the gap in getItemOffsets and paints it in onDraw over the same spot, so both methods
 * have to treat height and paddingTop the same way; changing one without the other leaves an
 * unpainted strip or paints over an item.
 */
package com.evronia.administrator.absclient.widget.refresh.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gap of a fixed height in one colour below every item of a vertical list, and with
 * setPaddingTop(true) also above the first item.
 */
public class DefaultDivider extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int height = 0;
    private boolean paddingTop = false;

    public DefaultDivider(int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void setPaddingTop(boolean paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets a top gap; with height 10 it is pushed 10 px down, and
        // every other item gets 0 on top.
        int top = paddingTop && parent.getChildAdapterPosition(view) == 0 ? height : 0;
        outRect.set(0, top, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation keeps the strip under its item while the item is moved or
            // removed with an animation.
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(left, bottom, right, bottom + height, paint);
            if (paddingTop && parent.getChildAdapterPosition(child) == 0) {
                int top = child.getTop() + Math.round(child.getTranslationY());
                c.drawRect(left, top - height, right, top, paint);
            }
        }
    }
}
