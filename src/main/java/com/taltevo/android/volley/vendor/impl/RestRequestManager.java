package com.taltevo.android.volley.vendor.impl;

import android.content.Context;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one request queue of the app; requests are tagged by their owner so the owner can cancel them.
 */
public class RestRequestManager {

    private static RequestQueue sRequestQueue;

    /** Starts a new queue (each time the REST layer is initialized, e.g. after the server base changed). */
    public static synchronized void initialize(Context context, String cacheDir) {
        if (sRequestQueue != null) {
            sRequestQueue.stop();
        }
        File dir = cacheDir == null ? context.getCacheDir() : new File(Environment.getExternalStorageDirectory(), cacheDir + "volley");
        sRequestQueue = new RequestQueue(new DiskBasedCache(dir, Config.DISK_BASED_CACHE_SIZE), new BasicNetwork(new HurlStack()));
        sRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (sRequestQueue == null) {
            throw new IllegalStateException("RestRequestManager is not initialized: call VolleyTrigger.initialize first");
        }
        if (null != tag) {
            request.setTag(tag);
        }
        sRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        if (sRequestQueue != null && null != tag) {
            sRequestQueue.cancelAll(tag);
        }
    }
}
