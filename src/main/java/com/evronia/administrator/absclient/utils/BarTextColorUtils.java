/*
 * Delegates directly to StatusBarUtil, so both classes behave the same and return the same value.
 */
package com.evronia.administrator.absclient.utils;

import android.app.Activity;

import com.evronia.administrator.absclient.theme.StatusBarUtil;

/**
 * 状态栏文字颜色
 */
public class BarTextColorUtils {

    /**
     * Dark status bar text, as StatusBarUtil.StatusBarLightMode.
     */
    public static int StatusBarLightMode(Activity activity) {
        // Passes on StatusBarUtil's result unchanged: 3 or 0.
        return StatusBarUtil.StatusBarLightMode(activity);
    }
}
