// Stand-in for MultireSolutionManager (com.lsn.multiresolution.MultireSolutionManager): layouts are drawn for a
// 1080-pixel-wide screen; scale(view) multiplies a view tree's pixel sizes (fixed layout widths and heights, margins,
// paddings, TextView text sizes) by screen width / 1080, once per view. getScanl() gives that factor.
package com.lsn.multiresolution;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class MultireSolutionManager {
    private static final float DESIGN_WIDTH = 1080f;
    private static final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<>());
    private static float scale;

    public static float getScanl() {
        if (scale == 0) {
            scale = Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
        }
        return scale;
    }

    public static void scale(View view) {
        scale = view.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
        scaleTree(view, scale);
    }

    /** Sizes above 0 scale (at least 1 px); MATCH_PARENT, WRAP_CONTENT and 0 stay. */
    private static int px(int value, float factor) {
        return value > 0 ? Math.max(1, Math.round(value * factor)) : value;
    }

    private static void scaleTree(View view, float f) {
        if (scaled.add(view) && f != 1f) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = px(lp.width, f);
                lp.height = px(lp.height, f);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                    mp.setMargins(Math.round(mp.leftMargin * f), Math.round(mp.topMargin * f),
                            Math.round(mp.rightMargin * f), Math.round(mp.bottomMargin * f));
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(px(view.getPaddingLeft(), f), px(view.getPaddingTop(), f),
                    px(view.getPaddingRight(), f), px(view.getPaddingBottom(), f));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * f);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i), f);
            }
        }
    }
}
