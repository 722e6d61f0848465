/*
 * init accepts a Context but has an empty body, so calling it has no effect.
 */
package com.evronia.administrator.absclient.utils;

import android.content.Context;

public class FontUtil {

    public static void init(Context context) {
    }

}
