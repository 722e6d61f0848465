package com.evronia.administrator.absclient.utils;

import java.util.UUID;

/**
 * Helpers for the API timing records (RenderModel).
 */
public class RenderUtil {

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * A new id that ties together the timings of one page load.
     */
    public static String getGroupId() {
        return UUID.randomUUID().toString();
    }
}
