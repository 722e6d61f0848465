/*
 * Keeps one display-option set for the image loader, built on first use and then handed to every
 * caller.
 */
package com.evronia.administrator.absclient.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

    private static DisplayImageOptions options = null;

    /**
     * Cached in memory and on disk; the callers put their own placeholders.
     */
    public static DisplayImageOptions getDefaultDisplayImageOptions() {
        if (options == null) {
            // RGB_565 uses 2 bytes per pixel instead of 4 but drops transparency.
            // considerExifParams turns photos according to their EXIF orientation.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}
