package com.taltevo.android.modual.launchpad.view;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * Passes post requests on to the launchpad view's request handler; the other callbacks do nothing.
 */
class PostListViewClosure2 extends PostHandler {
    final PostListView postListView;

    PostListViewClosure2(PostListView pv, Activity activity) {
        super(activity);
        postListView = pv;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

    }

    @Override
    public void call(Request request) {
        postListView.mRequestHandler.call(request);
    }

    @Override
    public void cancel(Request request) {

    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

    }

    @Override
    public void onComplete(RestRequestBase restRequestBase, RestResponseBase response) {

    }

    @Override
    public boolean onError(RestRequestBase restRequestBase, int errorCode, String errorMsg) {
        return false;
    }

}
