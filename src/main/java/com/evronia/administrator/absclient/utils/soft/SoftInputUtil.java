/*
 * Hides or shows the on-screen keyboard through the system input method service. Hiding works by
 * window token, and showing works on a focused view.
 */
package com.evronia.administrator.absclient.utils.soft;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputUtil {

    /**
     * Hides the keyboard of the activity's focused view, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // If nothing has focus there is no window token to pass, so nothing happens.
        if (view != null) {
            hideSoftKeyboard(view, activity);
        }
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view, Context context) {
        // showSoftInput only acts on the view that has focus, so focus is requested first.
        // SHOW_IMPLICIT lets the system decide not to open the keyboard.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
