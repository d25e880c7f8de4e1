/*
 * Storage helpers: they find the external cache directory, measure free external space, and pack a
 * URI, selection and row values into a Bundle for ContentResolver.call.
 */
package com.taltevo.android.cache;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;

import java.io.File;

public class CacheUtil {

    /**
     * On older API levels the path is built under the external storage root by hand, with no check
     * that the directory exists.
     */
    public static File getExternalCacheDir(Context context) {
        if (hasExternalCacheDir()) {
            return context.getExternalCacheDir();
        }
        // Before Froyo we need to construct the external cache dir ourselves
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Gives only the path relative to the storage root, with no root prefix.
     */
    public static String generateCacheDir(Context context) {
        String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return cacheDir;
    }

    /**
     * Free bytes are available blocks times block size. For example, 1000 blocks of 4096 bytes
     * give 4,096,000. If StatFs throws, the method returns 0.
     */
    public static long diskFreeToUse() {
        long freeSize = 0;
        File path = Environment.getExternalStorageDirectory();

        try {
            StatFs stats = new StatFs(path.getPath());
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();
            freeSize = availableBlocks * blockSize;
        } catch (Exception e) {
        }

        return freeSize;
    }

    /**
     * A provider reading this Bundle must use these exact key strings.
     */
    public static Bundle toBundle(Parcelable uri, String selection, String[] selectionArgs,
                                  Parcelable[] contentValues) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putString("selection", selection);
        bundle.putStringArray("selectionArgs", selectionArgs);
        bundle.putParcelableArray("contentValues", contentValues);
        return bundle;
    }

}
