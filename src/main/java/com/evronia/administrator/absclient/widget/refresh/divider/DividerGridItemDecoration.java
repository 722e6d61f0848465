package com.evronia.administrator.absclient.widget.refresh.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps for grids: space pixels between columns (shared out so every column keeps the same width)
 * and below each cell. Rows spanning the whole grid, such as headers and the load-more row, get
 * no gap. In a list that is not a grid every item gets the gap below it.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    protected int space = 0;

    public DividerGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, space);
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        int spanSize = lp.getSpanSize();
        if (spanSize >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // With 2 columns and 30 px, the left cell gets 0 | 15 and the right one 15 | 0.
        int left = spanIndex * space / spanCount;
        int right = space - (spanIndex + spanSize) * space / spanCount;
        outRect.set(left, 0, right, space);
    }
}
