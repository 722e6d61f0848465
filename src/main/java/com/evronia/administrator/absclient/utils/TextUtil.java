/*
 * Treats null, "" and the literal text "null" as empty; whitespace-only strings are not.
 */
package com.evronia.administrator.absclient.utils;

public class TextUtil {
    public static boolean isEmpty(String string) {
        return string == null || string.equals("null") || string.equals("");
    }
}
