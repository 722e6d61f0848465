/*
 * Typed static get and put helpers over one private SharedPreferences store named "AbsCache",
 * which init places in a static field from the application context. init must run before any other
 * method, because each one dereferences preferences, which starts as null. Writes use apply, so
 * they return before reaching disk, while later reads in the same process already see the new
 * value.
 */
package com.evronia.administrator.absclient.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用缓存:保存在 SharedPreferences 中的键值对。AbsApplication 启动时调用 init。
 */
public class AppCache {

    private static final String NAME = "AbsCache";

    private static SharedPreferences preferences = null;

    public static void init(Context context) {
        // Taking the application context keeps the static field from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as null.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    public static void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key) {
        // A missing key reads as 0, the same default getLong uses.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
