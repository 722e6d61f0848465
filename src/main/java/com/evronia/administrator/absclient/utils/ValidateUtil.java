package com.evronia.administrator.absclient.utils;

import java.util.Collection;

public class ValidateUtil {

    /**
     * Null, "" or only spaces.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Null or without elements.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
