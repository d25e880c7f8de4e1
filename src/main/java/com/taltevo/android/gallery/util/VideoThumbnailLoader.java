/*
 * Makes video thumbnails on one background thread and keeps up to 32 in memory, shared through a
 * single lazily created instance. display answers from memory at once, or queues a task that asks
 * VideoUtil for the thumbnail, caches it and posts it back to the main thread. There, deliver
 * either calls the listener or sets the image.
 */
package com.taltevo.android.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails off the main thread and keeps the recent ones in memory.
 */
public class VideoThumbnailLoader {

    public interface OnThumbnailLoadListener {
        void onThumbnailLoadCompleted(String url, ImageView imageView, Bitmap bitmap);
    }

    private static VideoThumbnailLoader instance;

    /**
     * Counts entries, not bytes, so at most 32 thumbnails are kept.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    /**
     * One worker, so thumbnails are made one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VideoThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new VideoThumbnailLoader();
        }
        return instance;
    }

    public void display(final Context context, final String filePath, final ImageView imageView,
                        final OnThumbnailLoadListener listener) {
        Bitmap cached = filePath == null ? null : cache.get(filePath);
        if (cached != null) {
            deliver(filePath, imageView, cached, listener);
            return;
        }
        // The queued task keeps the application context, not the caller's, so it holds no screen's
        // Activity.
        final Context app = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new VideoUtil(app).getVideoThumbnail(filePath);
                // Failures are not cached, so a later request tries again; a null path also ends
                // here with no bitmap.
                if (bitmap != null) {
                    cache.put(filePath, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(filePath, imageView, bitmap, listener);
                    }
                });
            }
        });
    }

    private void deliver(String filePath, ImageView imageView, Bitmap bitmap, OnThumbnailLoadListener listener) {
        // A listener takes over entirely and also hears of failures through a null bitmap; without
        // one, a failure leaves the view unchanged.
        if (listener != null) {
            listener.onThumbnailLoadCompleted(filePath, imageView, bitmap);
        } else if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
