/*
 * Sets up one shared Volley stack for image loading: a request queue over a 50 MiB disk cache in
 * the external cache directory, and an ImageLoader backed by a BitmapLruCache. The stack is built
 * lazily by getImageLoader on the first loadImage, applyPortrait or setImageUrl call. addRequest,
 * cancelAll and clearCache only check the static fields and do nothing until that first call has
 * built them. The static fields are shared by all callers; only getImageLoader is synchronized.
 */
package com.taltevo.android.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

public class RequestManager {
    private static final String TAG = RequestManager.class.getSimpleName();
    private static final int MEM_CACHE_SIZE;
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static BitmapLruCache sBitmapLruCache;

    static {
        // A third of the app's memory class, in bytes
        MEM_CACHE_SIZE = ((ActivityManager) TaltevoApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1048576 / 3;
    }

    public RequestManager() {
    }

    private static synchronized ImageLoader getImageLoader() {
        // While the loader is still null, every call tries the setup again, so a missing external
        // cache directory is retried on later calls.
        if (sImageLoader == null) {
            try {
                File file = TaltevoApp.getContext().getExternalCacheDir();
                if (file != null) {
                    File cacheFile = new File(file, "image");
                    // A plain file named "image" is removed so that mkdirs can create a directory
                    // with that path.
                    if (!cacheFile.isDirectory()) {
                        cacheFile.delete();
                    }
                    cacheFile.mkdirs();
                    // 52428800 bytes is 50 * 1048576, a 50 MiB disk cache.
                    DiskBasedCache diskBasedCache = new DiskBasedCache(cacheFile, 52428800);
                    sRequestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()));
                    sRequestQueue.start();
                    sBitmapLruCache = new BitmapLruCache(MEM_CACHE_SIZE);
                    sImageLoader = new ImageLoader(sRequestQueue, sBitmapLruCache);
                } else {
                    // Returning null here leaves all three static fields unset, so later image
                    // calls silently skip loading.
                    ELog.w(TAG, "getImageLoader can't create cache file!");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return sImageLoader;
            }
        }
        return sImageLoader;
    }

    public static void addRequest(Request<?> request, Object tag) {
        // Requests are dropped when getImageLoader has not yet built the queue.
        if (sRequestQueue != null) {
            if (tag != null) {
                request.setTag(tag);
            }
            sRequestQueue.add(request);
        }
    }

    public static void cancelAll(Object tag) {
        if (sRequestQueue != null) {
            sRequestQueue.cancelAll(tag);
        }
    }

    public static void clearCache() {
        if (sBitmapLruCache != null) {
            // Trimming to zero evicts every in-memory bitmap; the disk cache is not touched.
            sBitmapLruCache.trimToSize(0);
        }
    }

    public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
        ImageLoader imageLoader = getImageLoader();
        // With no loader the listener is never called and null is returned.
        if (imageLoader == null) {
            // no loader: nothing to load
        } else if (Utils.isNullString(requestUrl)) {
            // An empty URL is reported to the listener as an error with a null VolleyError, and
            // null is returned.
            imageListener.onErrorResponse(null);
        } else {
            // Passing 0 for both sizes asks Volley not to scale the decoded bitmap down.
            return imageLoader.get(requestUrl, imageListener, 0, 0);
        }
        return null;
    }

    public static void applyPortrait(NetworkImageView netImageView, String imageUrl) {
        applyPortrait(netImageView, 0, R.drawable.bg_default_grey, imageUrl);
    }

    /**
     * The value named defaultColorId goes into the default-image slot, so it is also used as the
     * error image.
     */
    public static void applyPortrait(NetworkImageView netImageView, int defaultColorId, String imageUrl) {
        applyPortrait(netImageView, 0, defaultColorId, imageUrl);
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, String imageUrl) {
        // The same resource serves as both the placeholder and the error image.
        applyPortrait(netImageView, bgColorId, defaultImageId, defaultImageId, imageUrl);
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, int errorImageId, String imageUrl) {
        if (netImageView != null) {
            // A bgColorId of 0 clears any background drawable, and any other value is resolved as
            // a colour resource.
            if (bgColorId != 0) {
                netImageView.setBackgroundColor(ContextCompat.getColor(netImageView.getContext(), bgColorId));
            } else {
                netImageView.setBackgroundDrawable(null);
            }
            ImageLoader imageLoader = getImageLoader();
            // Without a loader the view keeps its previous default and error images and gets no
            // new URL.
            if (imageLoader != null) {
                netImageView.setDefaultImageResId(defaultImageId);
                netImageView.setErrorImageResId(errorImageId);
                netImageView.setImageUrl(imageUrl, imageLoader);
            }
        }
    }

    /**
     * Unlike applyPortrait, this leaves the view's background and its default and error images as
     * they are.
     */
    public static void setImageUrl(NetworkImageView netImageView, String imageUrl) {
        if (netImageView != null) {
            ImageLoader imageLoader = getImageLoader();
            if (imageLoader != null) {
                netImageView.setImageUrl(imageUrl, imageLoader);
            }
        }
    }
}
