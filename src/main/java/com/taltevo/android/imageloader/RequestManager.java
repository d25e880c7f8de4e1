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
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[48] = true;
        // A third of the app's memory class, in bytes
        MEM_CACHE_SIZE = ((ActivityManager) TaltevoApp.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1048576 / 3;
        $jacocoInit[49] = true;
    }

    public RequestManager() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    private static synchronized ImageLoader getImageLoader() {
        boolean[] $jacocoInit = $jacocoInit();
        if (sImageLoader != null) {
            $jacocoInit[1] = true;
        } else {
            try {
                $jacocoInit[2] = true;
                File file = TaltevoApp.getContext().getExternalCacheDir();
                if (file != null) {
                    $jacocoInit[3] = true;
                    File cacheFile = new File(file, "image");
                    $jacocoInit[6] = true;
                    if (cacheFile.isDirectory()) {
                        $jacocoInit[7] = true;
                    } else {
                        $jacocoInit[8] = true;
                        cacheFile.delete();
                        $jacocoInit[9] = true;
                    }
                    cacheFile.mkdirs();
                    $jacocoInit[10] = true;
                    DiskBasedCache diskBasedCache = new DiskBasedCache(cacheFile, 52428800);
                    $jacocoInit[11] = true;
                    sRequestQueue = new RequestQueue(diskBasedCache, new BasicNetwork(new HurlStack()));
                    $jacocoInit[12] = true;
                    sRequestQueue.start();
                    $jacocoInit[13] = true;
                    sBitmapLruCache = new BitmapLruCache(MEM_CACHE_SIZE);
                    $jacocoInit[14] = true;
                    sImageLoader = new ImageLoader(sRequestQueue, sBitmapLruCache);
                    $jacocoInit[15] = true;
                } else {
                    $jacocoInit[4] = true;
                    ELog.w(TAG, "getImageLoader can't create cache file!");
                    $jacocoInit[5] = true;
                    return null;
                }
            } catch (Exception e) {
                $jacocoInit[16] = true;
                e.printStackTrace();
                $jacocoInit[17] = true;
                ImageLoader imageLoader = sImageLoader;
                $jacocoInit[18] = true;
                return imageLoader;
            }
        }
        ImageLoader imageLoader = sImageLoader;
        $jacocoInit[18] = true;
        return imageLoader;
    }

    public static void addRequest(Request<?> request, Object tag) {
        boolean[] $jacocoInit = $jacocoInit();
        if (sRequestQueue == null) {
            $jacocoInit[19] = true;
        } else {
            if (tag == null) {
                $jacocoInit[20] = true;
            } else {
                $jacocoInit[21] = true;
                request.setTag(tag);
                $jacocoInit[22] = true;
            }
            sRequestQueue.add(request);
            $jacocoInit[23] = true;
        }
    }

    public static void cancelAll(Object tag) {
        boolean[] $jacocoInit = $jacocoInit();
        if (sRequestQueue == null) {
            $jacocoInit[24] = true;
        } else {
            sRequestQueue.cancelAll(tag);
            $jacocoInit[25] = true;
        }
    }

    public static void clearCache() {
        boolean[] $jacocoInit = $jacocoInit();
        if (sBitmapLruCache == null) {
            $jacocoInit[26] = true;
        } else {
            $jacocoInit[27] = true;
            sBitmapLruCache.trimToSize(0);
            $jacocoInit[28] = true;
        }
        $jacocoInit[29] = true;
    }

    public static ImageLoader.ImageContainer loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
        boolean[] $jacocoInit = $jacocoInit();
        ImageLoader imageLoader = getImageLoader();
        if (imageLoader == null) {
            $jacocoInit[30] = true;
        } else if (Utils.isNullString(requestUrl)) {
            $jacocoInit[31] = true;
            imageListener.onErrorResponse(null);
            $jacocoInit[32] = true;
        } else {
            ImageLoader.ImageContainer container = imageLoader.get(requestUrl, imageListener, 0, 0);
            $jacocoInit[33] = true;
            return container;
        }
        return null;
    }

    public static void applyPortrait(NetworkImageView netImageView, String imageUrl) {
        boolean[] $jacocoInit = $jacocoInit();
        applyPortrait(netImageView, 0, R.drawable.bg_default_grey, imageUrl);
        $jacocoInit[34] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int defaultColorId, String imageUrl) {
        boolean[] $jacocoInit = $jacocoInit();
        applyPortrait(netImageView, 0, defaultColorId, imageUrl);
        $jacocoInit[35] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, String imageUrl) {
        boolean[] $jacocoInit = $jacocoInit();
        applyPortrait(netImageView, bgColorId, defaultImageId, defaultImageId, imageUrl);
        $jacocoInit[36] = true;
    }

    public static void applyPortrait(NetworkImageView netImageView, int bgColorId, int defaultImageId, int errorImageId, String imageUrl) {
        boolean[] $jacocoInit = $jacocoInit();
        if (netImageView == null) {
            $jacocoInit[37] = true;
        } else {
            if (bgColorId != 0) {
                $jacocoInit[38] = true;
                netImageView.setBackgroundColor(ContextCompat.getColor(netImageView.getContext(), bgColorId));
                $jacocoInit[39] = true;
            } else {
                netImageView.setBackgroundDrawable(null);
                $jacocoInit[40] = true;
            }
            ImageLoader imageLoader = getImageLoader();
            if (imageLoader == null) {
                $jacocoInit[41] = true;
            } else {
                netImageView.setDefaultImageResId(defaultImageId);
                $jacocoInit[42] = true;
                netImageView.setErrorImageResId(errorImageId);
                $jacocoInit[43] = true;
                netImageView.setImageUrl(imageUrl, imageLoader);
                $jacocoInit[44] = true;
            }
        }
    }

    public static void setImageUrl(NetworkImageView netImageView, String imageUrl) {
        boolean[] $jacocoInit = $jacocoInit();
        if (netImageView == null) {
            $jacocoInit[45] = true;
        } else {
            ImageLoader imageLoader = getImageLoader();
            if (imageLoader == null) {
                $jacocoInit[46] = true;
            } else {
                netImageView.setImageUrl(imageUrl, imageLoader);
                $jacocoInit[47] = true;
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
