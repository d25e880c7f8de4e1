/*
 * Lets browser code act through its host activity without holding one directly: start activities,
 * including ones that return a result, finish or go back, and set a result. It can also show or
 * hide the waiting dialog and title bar, set the title, and refresh the options menu. It exposes
 * the context and activity, and runs background thread pool jobs that report to a listener.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

public interface ActivityProxy {
    void startActivity(Intent intent);
    void startActivityForResult(RequestProxy.RequestResult requestResult);
    void finish();
    void onBackPressed();
    void setDataForResult(int resultCode, Intent data);
    void showWaitingDialog(String text);
    void dismissWaitingDialog();
    void showTitleBar(boolean show);
    void setTitle(String title);
    void invalidateOptionsMenu(MenuFeature menuFeature);
    Context getContext();
    Activity getActivity();
    <T> Future<T> proxyJob(final ThreadPool.Job<T> job, FutureListener<T> listener, final boolean showWaitingDialog, final int threadPoolPriority);
}
