package com.taltevo.android.tools;

import android.graphics.Bitmap;

/**
 * Bitmap sizes for the memory cache.
 */
public class ImageUtils2 {

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
