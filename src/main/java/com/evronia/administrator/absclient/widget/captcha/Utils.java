package com.evronia.administrator.absclient.widget.captcha;

import android.content.Context;

/**
 * Size helpers for the captcha views.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
