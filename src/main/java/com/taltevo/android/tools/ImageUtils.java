/*
 * Decodes pictures from files at a size bounded on one side, and saves bitmaps to the gallery. A
 * thumbnail is made in three steps. First the bounds alone are read. Then the picture is decoded
 * with a power-of-two sample size that keeps the limited side at or above the bound. Finally
 * resizeBitmapByScale shrinks it to the exact bound and recycles the larger decode.
 */
package com.taltevo.android.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.File;

/**
 * Decoding pictures from files at a bounded size.
 */
public class ImageUtils {

    /** Which side a thumbnail's bound limits: the longer (MAX_SIZE) or the shorter (MIN_SIZE). */
    public enum Limit {
        MAX_SIZE, MIN_SIZE
    }

    /** Reads only the picture's bounds. */
    public static BitmapFactory.Options decodeOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth,
        // outHeight and outMimeType; callers must check that these are positive before using them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static Bitmap decodeFile(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap decodeThumbnail(String path, int bound) {
        // The shorter side is the default limit, so a 3000x2000 picture with a bound of 400 ends
        // up with its 2000 side at 400.
        return decodeThumbnail(path, bound, Limit.MIN_SIZE);
    }

    /** Decodes the picture so that the limited side is no larger than bound pixels. */
    public static Bitmap decodeThumbnail(String path, int bound, Limit limit) {
        if (path == null || bound <= 0) {
            return null;
        }
        BitmapFactory.Options options = decodeOptions(path);
        // Non-positive bounds mean the file could not be read as a picture, so no full decode is
        // tried.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = limit == Limit.MAX_SIZE ? Math.max(options.outWidth, options.outHeight)
                : Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample only while the halved side still reaches the bound. With side 3000
        // and bound 400: 1500 gives sample 2, 750 gives 4, and 375 stops the loop, so sample 4
        // decodes the side at about 750.
        while (side / (sample * 2) >= bound) {
            sample *= 2;
        }
        // A fresh Options object is needed, since the one from decodeOptions still has
        // inJustDecodeBounds set and would return no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int decoded = limit == Limit.MAX_SIZE ? Math.max(bitmap.getWidth(), bitmap.getHeight())
                : Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The sampled side is usually still above the bound (750 in the example), so it is scaled
        // by 400/750 and the sampled bitmap is recycled.
        return decoded > bound ? resizeBitmapByScale(bitmap, (float) bound / decoded, true) : bitmap;
    }

    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        // Each side is rounded and kept at least 1 pixel. For example, 750x1000 at scale 0.5333
        // gives 400x533.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, and recycling that would destroy the
        // result.
        if (recycle && target != bitmap) {
            bitmap.recycle();
        }
        return target;
    }

    /** Saves the picture to the gallery; returns its content URI as a string, or null. */
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
    }
}
