/*
 * Turns an image address into a screen-sized bitmap for a PhotoView. displayImage answers at once
 * from the memory cache, or hands the work to a two-thread pool that runs getCacheBitmap. There,
 * fetch resolves a local path or downloads a web image into the cache directory. A bounds-only
 * decode then picks a power-of-two sample size before the real decode fills the cache. Results
 * come back on the main thread and are shown only if the view's tag still holds the same address,
 * and saveOut reuses the same path to write the image as JPEG.
 */
package com.taltevo.android.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.taltevo.android.sdk.widget.imageviewer.PhotoView;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image viewer's loader: decodes a page's image (web address or local file) no larger than the
 * screen, off the main thread, keeps the recent ones in memory, and saves one out to a file.
 */
public class ImageLoader {

    private final Context context;
    private final int maxSize;
    /**
     * LruCache without a sizeOf override counts entries, so at most five bitmaps are held whatever
     * their pixel size; the pool's threads and the main thread share it.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(5);
    /**
     * Two workers, so at most two fetches or decodes run at once and later calls wait in the
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Posts results back to the main thread, where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentIndex;

    public ImageLoader(Context context, int maxSize) {
        this.context = context;
        this.maxSize = maxSize;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void displayImage(final String url, final PhotoView photoView, final int position) {
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            photoView.setImageBitmap(cached);
            return;
        }
        // The tag marks which address this view now waits for; a later call or destroyImage
        // replaces it, and the posted result below is dropped once it no longer matches.
        photoView.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getCacheBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null url never yields a bitmap, so equals is only reached with a
                        // non-null url.
                        if (bitmap != null && url.equals(photoView.getTag())) {
                            photoView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void destroyImage(PhotoView photoView) {
        // Clearing the tag makes any load still running for this view discard its result.
        photoView.setTag(null);
        photoView.setImageBitmap(null);
    }

    public void clearCache() {
        cache.evictAll();
        // shutdownNow interrupts running loads and the executor rejects later tasks, so this must
        // be the last call on the loader; a later displayImage that misses memory cannot be
        // queued.
        executor.shutdownNow();
    }

    /** The image at url, from memory or decoded now (call off the main thread). */
    public Bitmap getCacheBitmap(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fetch(url);
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(file, options);
        int sample = 1;
        // Doubles the sample until the longer side fits: with maxSize 1080 and a 4000x3000 image,
        // 4000 and then 2000 are over 1080 but 1000 is not, so the sample is 4 and the result
        // about 1000x750. A maxSize of 0 or less keeps the full size.
        while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass decodes pixels with that sample; a null result is not cached, so the
        // next call tries again.
        bitmap = decode(file, options);
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
        return bitmap;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Any IOException, such as a missing file, gives null instead of a bitmap.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Writes the image at url to outPath as JPEG. */
    public void saveOut(String url, String outPath) {
        Bitmap bitmap = getCacheBitmap(url);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(outPath);
            // Quality 90; compress reports false when it cannot write, which triggers the delete
            // below.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
                // Removes a partly written file when compress or close failed; when the stream
                // never opened there is nothing to delete.
                if (!saved) {
                    new File(outPath).delete();
                }
            }
        }
    }

    /** The local file of url: the file itself, or a download kept in the cache directory. */
    private File fetch(String url) {
        if (!url.startsWith("http")) {
            File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
            return file.exists() ? file : null;
        }
        // A download is kept under a name made from the address's hash, so the same address is
        // fetched once and found here on later calls.
        File file = new File(context.getCacheDir(), "viewer_" + Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        File temp = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            // Bytes go to a temp file and are renamed into place only when complete, so a failed
            // download never leaves a partial file under the cached name.
            temp = File.createTempFile("viewer_", ".tmp", context.getCacheDir());
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            Utils.close(out);
            Utils.close(in);
            // After a successful rename the temp file is gone; otherwise the partial temp is
            // removed here.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
