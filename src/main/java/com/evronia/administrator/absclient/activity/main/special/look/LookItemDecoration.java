package com.evronia.administrator.absclient.activity.main.special.look;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing of the buyer-photo grid (a StaggeredGridLayoutManager of spanCount columns): space
 * pixels at the outer edges and below every cell, half of it on each side between two columns.
 * Full-span items (the header) get none.
 */
public class LookItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int spanCount;

    public LookItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        int spanIndex = params.getSpanIndex();
        outRect.left = spanIndex == 0 ? space : space / 2;
        outRect.right = spanIndex == spanCount - 1 ? space : space / 2;
        outRect.bottom = space;
    }
}
