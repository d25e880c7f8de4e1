/*
 * An in-memory LRU cache of bitmaps keyed by string, which Volley's ImageLoader uses through
 * getBitmap and putBitmap. Its size limit is measured in whatever units ImageUtils2.getBitmapSize
 * returns for each entry.
 */
package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.taltevo.android.tools.ImageUtils2;
import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override /* android.support.v4.util.LruCache */
    protected int sizeOf(String key, Bitmap value) {
        return ImageUtils2.getBitmapSize(value);
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    public Bitmap getBitmapByUrl(String url) {
        // Zero width and height give a key such as "#W0#H0img.png" for the URL "img.png".
        String key = getCacheKey(url, 0, 0);
        return get(key);
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append(url).toString();
    }

    @Override // android.support.v4.util.LruCache
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
