/*
 * Converts sizes and reads screen metrics using the application's resources, so it needs no
 * context argument but does need AbsApplication to be created first. measureView gives a view its
 * size before layout.
 */
package com.evronia.administrator.absclient.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.administrator.absclient.application.AbsApplication;

public class ViewUtil {

    private static DisplayMetrics getMetrics() {
        return AbsApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static float dip2px(float dip) {
        // Example: 16 dip at density 2.75 gives 44.0 pixels. The result is not rounded.
        return dip * getMetrics().density;
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * The theme's action bar height in pixels.
     */
    public static float getActionBarSize() {
        TypedValue value = new TypedValue();
        // The last argument, true, follows attribute references, so value.data holds a real
        // dimension. If the theme lacks the attribute, 0 is returned.
        if (AbsApplication.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimension(value.data, getMetrics());
        }
        return 0;
    }

    /**
     * Measures a view that has not been laid out yet, so getMeasuredWidth/Height can be read.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A height of zero or less, which includes MATCH_PARENT (-1) and WRAP_CONTENT (-2), keeps
        // UNSPECIFIED, so the view takes its natural height. A fixed 200 px becomes EXACTLY 200.
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        if (params != null && params.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }
}
