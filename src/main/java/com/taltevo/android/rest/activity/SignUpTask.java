/*
 * Writes the activity from a finished SignUpRequest to ActivityCache.updateItem, using the
 * request's context, inside a WeakAsyncTask whose reference is that context; it returns null.
 */
package com.taltevo.android.rest.activity;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

class SignUpTask extends WeakAsyncTask<Object, Object, Object, Object> {

    final SignUpRequest request;

    SignUpTask(SignUpRequest request, Object reference) {
        super(reference);
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object ref, Object... params) {
        ActivityCache.updateItem(request.getContext(), request.getActivityDTO());
        return null;
    }
}
