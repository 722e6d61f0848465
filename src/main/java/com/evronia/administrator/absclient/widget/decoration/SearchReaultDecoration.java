package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.widget.refresh.divider.DividerGridItemDecoration;

/**
 * Search result gaps. columns 1 (list mode): a 1px line in the given colour below each row.
 * columns 2 (grid mode): the grid gaps of DividerGridItemDecoration, painted in the colour; title
 * rows spanning both columns get none. The counts are those of the products and recommendations
 * shown; the spans already tell the rows apart.
 */
public class SearchReaultDecoration extends DividerGridItemDecoration {

    private Paint paint = new Paint();
    private int columns = 1;

    public SearchReaultDecoration(Context context, int columns, int colorRes, int lists, int recommands) {
        super(columns == 1 ? 1 : (int) (8 * context.getResources().getDisplayMetrics().density));
        this.columns = columns;
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (columns == 1) {
            outRect.set(0, 0, 0, space);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Paints the gap left around each child in the colour.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = lm.getDecoratedLeft(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
