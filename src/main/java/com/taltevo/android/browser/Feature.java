/*
 * Base class for page-callable features. It holds a FeatureProxy and that proxy's web view, and
 * passes pause, resume and recycle calls to hooks that subclasses can override. Every method that
 * needs an activity first checks valid(). After recycle() clears both fields, getActivity()
 * returns null, the startActivity methods do nothing, and proxyJob returns null.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

/**
 * 子功能类
 * 
 */
public abstract class Feature {

    private FeatureProxy proxy;

    private MyWebView webView;

    public Feature(FeatureProxy proxy) {
        this.proxy = proxy;
        this.webView = proxy.getWebView();
    }

    public final Activity getContext() {
        return getActivity();
    }

    public final Activity getActivity() {
        return valid() ? proxy.getActivityProxy().getActivity() : null;
    }

    public final void pause() {
        onPause();
    }

    public final void resume() {
        onResume();
    }

    public final void recycle() {
        // The hook runs before the fields are cleared, so subclasses can still use getProxy() and
        // getWebView() while releasing resources.
        onRecycle();
        proxy = null;
        webView = null;
    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onRecycle() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public final FeatureProxy getProxy() {
        return proxy;
    }

    public final MyWebView getWebView() {
        return webView;
    }

    protected boolean valid() {
        return proxy == null ? false : proxy.getActivityProxy() != null;
    }

    public final void startActivity(Intent intent) {
        if (!valid()) return;
        proxy.startActivity(intent);
    }

    public final void startActivityForResult(final int requestCode, final Intent intent) {
        if (!valid()) return;
        // The proxy is copied into a local before the thread starts, so a recycle() that nulls the
        // field meanwhile does not affect the call made on that thread.
        final FeatureProxy featureProxy = proxy;

        new Thread(new Runnable() {
            @Override
            public void run() {
                featureProxy.startActivityForResult(Feature.this, requestCode, intent);
            }
        }).start();
    }

    public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean cancelAble, int priority) {
        // Returns null rather than a Future when the proxy or its activity proxy is gone, so
        // callers must check the result.
        if (!valid()) return null;
        return proxy.getActivityProxy().proxyJob(job, listener, cancelAble, priority);
    }

}
