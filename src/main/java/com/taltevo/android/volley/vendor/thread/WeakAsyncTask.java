/*
 * Adapts AsyncTask so the task reaches its target only through a weak reference, letting the
 * target be collected while work runs. Each framework callback looks the target up again and
 * forwards to the matching target-taking hook only while it is still alive; otherwise that step is
 * skipped silently.
 */
package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
        extends AsyncTask<Params, Progress, Result> {

    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // If the target is already gone, no background work runs and null becomes the result
        // passed on to onPostExecute.
        Result result = null;
        if (target != null) {
            result = doInBackground(target, params);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {

    }

    /**
     * The only required hook; it runs on a worker thread and receives the target, which is
     * non-null at that moment.
     */
    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {

    }

}
