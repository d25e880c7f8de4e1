/*
 * Starts a WeakAsyncTask with the given parameters, using the shared thread pool on Honeycomb and
 * later and the plain execute call on older releases.
 */
package com.taltevo.android.volley.vendor.thread;

import android.os.Build;

public class ThreadUtil {

    public static <Params, Progress, Result, WeakTarget> void executeAsyncTask(
            WeakAsyncTask<Params, Progress, Result, WeakTarget> asyncTask, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(WeakAsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
}
