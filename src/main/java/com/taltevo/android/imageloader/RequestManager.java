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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class RequestManager {
    private static transient boolean[] $jacocoData;
    private static final String TAG = RequestManager.class.getSimpleName();
    private static final int MEM_CACHE_SIZE;
    private static RequestQueue sRequestQueue;
    private static ImageLoader sImageLoader;
    private static BitmapLruCache sBitmapLruCache;

    static {
        boolean[] zArray = $jacocoInit();
        zArray[48] = true;
        // A third of the app's memory class, in bytes
        MEM_CACHE_SIZE = ((ActivityManager) TaltevoApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1048576 / 3;
        zArray[49] = true;
    }

    public RequestManager() {
        boolean[] zArray = $jacocoInit();
        zArray[0] = true;
    }

    private static synchronized ImageLoader getImageLoader() {
        boolean[] zArray = $jacocoInit();
        if (sImageLoader != null) {
            zArray[1] = true;
        } else {
            try {
                zArray[2] = true;
                File file = TaltevoApp.getContext().getExternalCacheDir();
                if (file != null) {
                    zArray[3] = true;
                    File cacheFile = new File(file, "image");
                    zArray[6] = true;
                    if (cacheFile.isDirectory()) {
                        zArray[7] = true;
                    } else {
                        zArray[8] = true;
                        cacheFile.delete();
                        zArray[9] = true;
                    }
                    cacheFile.mkdirs();
                    zArray[10] = true;
                    DiskBasedCache diskBasedCache = new DiskBasedCache(cacheFile, 52428800);
                    zArray[11] = true;
                    sRequestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()));
                    zArray[12] = true;
                    sRequestQueue.start();
                    zArray[13] = true;
                    sBitmapLruCache = new BitmapLruCache(MEM_CACHE_SIZE);
                    zArray[14] = true;
                    sImageLoader = new ImageLoader(sRequestQueue, sBitmapLruCache);
                    zArray[15] = true;
                } else {
                    zArray[4] = true;
                    ELog.w(TAG, "getImageLoader can't create cache file!");
                    zArray[5] = true;
                    return null;
                }
            } catch (Exception e) {
                zArray[16] = true;
                e.printStackTrace();
                zArray[17] = true;
                ImageLoader imageLoader = sImageLoader;
                zArray[18] = true;
                return imageLoader;
            }
        }
        ImageLoader imageLoader = sImageLoader;
        zArray[18] = true;
        return imageLoader;
    }

    public static void addRequest(Request<?> request, Object tag) {
        boolean[] zArray = $jacocoInit();
        if (sRequestQueue == null) {
            zArray[19] = true;
        } else {
            if (tag == null) {
                zArray[20] = true;
            } else {
                zArray[21] = true;
                request.setTag(tag);
                zArray[22] = true;
            }
            sRequestQueue.add(request);
            zArray[23] = true;
        }
    }

    public static void cancelAll(Object tag) {
        boolean[] zArray = $jacocoInit();
        if (sRequestQueue == null) {
            zArray[24] = true;
        } else {
            sRequestQueue.cancelAll(tag);
            zArray[25] = true;
        }
    }

    public static void clearCache() {
        boolean[] zArray = $jacocoInit();
        if (sBitmapLruCache == null) {
            zArray[26] = true;
        } else {
            zArray[27] = true;
            sBitmapLruCache.trimToSize(0);
            zArray[28] = true;
        }
        zArray[29] = true;
    }

    public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
        boolean[] zArray = $jacocoInit();
        ImageLoader imageLoader = getImageLoader();
        if (imageLoader == null) {
            zArray[30] = true;
        } else if (Utils.isNullString(requestUrl)) {
            zArray[31] = true;
            imageListener.onErrorResponse(null);
            zArray[32] = true;
        } else {
            ImageLoader.ImageContainer container = imageLoader.get(requestUrl, imageListener, 0, 0);
            zArray[33] = true;
            return container;
        }
        return null;
    }

    public static void applyPortrait(NetworkImageView netImageView, String imageUrl) {
        boolean[] zArray = $jacocoInit();
        applyPortrait(netImageView, 0, R.drawable.bg_default_grey, imageUrl);
        zArray[34] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int defaultColorId, String imageUrl) {
        boolean[] zArray = $jacocoInit();
        applyPortrait(netImageView, 0, defaultColorId, imageUrl);
        zArray[35] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, String imageUrl) {
        boolean[] zArray = $jacocoInit();
        applyPortrait(netImageView, bgColorId, defaultImageId, defaultImageId, imageUrl);
        zArray[36] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, int errorImageId, String imageUrl) {
        boolean[] zArray = $jacocoInit();
        if (netImageView == null) {
            zArray[37] = true;
        } else {
            if (bgColorId != 0) {
                zArray[38] = true;
                netImageView.setBackgroundColor(ContextCompat.getColor(netImageView.getContext(), bgColorId));
                zArray[39] = true;
            } else {
                netImageView.setBackgroundDrawable(null);
                zArray[40] = true;
            }
            ImageLoader imageLoader = getImageLoader();
            if (imageLoader == null) {
                zArray[41] = true;
            } else {
                netImageView.setDefaultImageResId(defaultImageId);
                zArray[42] = true;
                netImageView.setErrorImageResId(errorImageId);
                zArray[43] = true;
                netImageView.setImageUrl(imageUrl, imageLoader);
                zArray[44] = true;
            }
        }
    }

    public static void setImageUrl(NetworkImageView netImageView, String imageUrl) {
        boolean[] zArray = $jacocoInit();
        if (netImageView == null) {
            zArray[45] = true;
        } else {
            ImageLoader imageLoader = getImageLoader();
            if (imageLoader == null) {
                zArray[46] = true;
            } else {
                netImageView.setImageUrl(imageUrl, imageLoader);
                zArray[47] = true;
            }
        }
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3310160275151580277L, "com/taltevo/android/imageloader/RequestManager", 50);
            $jacocoData = probes;
        }
        return probes;
    }
}
