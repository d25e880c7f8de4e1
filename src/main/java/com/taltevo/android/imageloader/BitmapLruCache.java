package com.taltevo.android.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.taltevo.android.tools.ImageUtils2;
import com.android.volley.toolbox.ImageLoader;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private static transient boolean[] $jacocoData;

    public BitmapLruCache(int maxSize) {
        super(maxSize);
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    @Override /* android.support.v4.util.LruCache */
    protected int sizeOf(String key, Bitmap value) {
        boolean[] $jacocoInit = $jacocoInit();
        int bitmapSize = ImageUtils2.getBitmapSize(value);
        $jacocoInit[1] = true;
        return bitmapSize;
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public Bitmap getBitmap(String url) {
        boolean[] $jacocoInit = $jacocoInit();
        Bitmap bitmap = get(url);
        $jacocoInit[2] = true;
        return bitmap;
    }

    public Bitmap getBitmapByUrl(String url) {
        boolean[] $jacocoInit = $jacocoInit();
        String key = getCacheKey(url, 0, 0);
        Bitmap bitmap = get(key);
        $jacocoInit[3] = true;
        return bitmap;
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        boolean[] $jacocoInit = $jacocoInit();
        String format = new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append(url).toString();
        $jacocoInit[4] = true;
        return format;
    }

    @Override // android.support.v4.util.LruCache
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        boolean[] $jacocoInit = $jacocoInit();
        super.entryRemoved(evicted, key, oldValue, newValue);
        $jacocoInit[5] = true;
        if (oldValue == null) {
            $jacocoInit[6] = true;
        } else if (oldValue.isRecycled()) {
            $jacocoInit[7] = true;
        } else {
            $jacocoInit[8] = true;
            oldValue.recycle();
            $jacocoInit[9] = true;
        }
        $jacocoInit[10] = true;
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public void putBitmap(String url, Bitmap bitmap) {
        boolean[] $jacocoInit = $jacocoInit();
        put(url, bitmap);
        $jacocoInit[11] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-989188285654808211L, "com/taltevo/android/imageloader/BitmapLruCache", 14);
            $jacocoData = probes;
        }
        return probes;
    }
}
