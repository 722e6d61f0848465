package com.evronia.administrator.absclient.utils;

public class ClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime = 0;

    /**
     * True when at least a second has passed since the last click it let through, so a quick
     * second tap is ignored.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
