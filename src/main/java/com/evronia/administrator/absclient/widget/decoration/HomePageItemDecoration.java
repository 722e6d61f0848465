package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * Grey gaps between the home page sections (rows 0-9 fixed, then hotCount hot topic rows, then
 * one recommend row when recommandCount > 0). A section collapsed to height 0 gets no gap, the hot
 * topic rows follow each other without one, and the last row has none below it.
 */
public class HomePageItemDecoration extends RecyclerView.ItemDecoration {

    private static final int FIRST_HOT_ROW = 10;

    private int hotCount = 0;
    private int recommandCount = 0;
    private int height = 0;
    private Paint paint = new Paint();

    public HomePageItemDecoration(Context context, int hotCount, int recommandCount) {
        this.hotCount = hotCount;
        this.recommandCount = recommandCount;
        height = (int) (MultireSolutionManager.getScanl() * context.getResources().getDimension(R.dimen.home_divider_height));
        paint.setColor(context.getResources().getColor(R.color.activity_bg));
    }

    private boolean hasGap(View view, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height == 0) {
            return false;
        }
        int last = FIRST_HOT_ROW + hotCount + (recommandCount > 0 ? 1 : 0) - 1;
        if (position >= last) {
            return false;
        }
        // Between two hot topic rows.
        return !(position >= FIRST_HOT_ROW && position < FIRST_HOT_ROW + hotCount - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, hasGap(view, position) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGap(child, parent.getChildAdapterPosition(child))) {
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }
}
