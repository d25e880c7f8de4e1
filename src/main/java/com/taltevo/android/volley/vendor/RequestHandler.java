package com.taltevo.android.volley.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.taltevo.rest.RestResponseBase;

/**
 * How a helper object runs requests through the screen that owns it: the screen sends and cancels the
 * requests, shows the progress and starts activities for results on the helper's behalf.
 */
public abstract class RequestHandler {

    public interface OnRequestForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The owning screen, as the context the helper's requests are made with. */
    protected final Context context;

    public RequestHandler(Activity activity) {
        this.context = activity;
    }

    public abstract void call(Request request);

    public abstract void cancel(Request request);

    public abstract void progressShow();

    public abstract void progressHide();

    public abstract void onComplete(RestRequestBase request, RestResponseBase response);

    public abstract boolean onError(RestRequestBase request, int errCode, String errDesc);

    public abstract void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode);
}
