/*
 * A Feature with no behavior of its own. Each lifecycle hook, the validity check and proxyJob are
 * overridden only to call the Feature implementation with the same arguments and return its
 * result. It therefore acts exactly like the base class.
 */
package com.taltevo.android.browser.jssdk;

import android.content.Intent;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

public class BasicApi extends Feature {

    public BasicApi(FeatureProxy proxy) {
        super(proxy);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean valid() {
        return super.valid();
    }

    /**
     * Feature still schedules the job, and the listener, priority flag and type pass through
     * unchanged.
     */
    @Override
    public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean highPriority, int type) {
        return super.proxyJob(job, listener, highPriority, type);
    }
}
