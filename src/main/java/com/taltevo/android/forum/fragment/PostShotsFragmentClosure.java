package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class PostShotsFragmentClosure extends PostHandler {

    final PostShotsFragment fragment;

    PostShotsFragmentClosure(final PostShotsFragment fragment, final Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void call(final Request request) {
        PostShotsFragment.access$000(fragment, request);
    }

    @Override
    public void cancel(final Request request) {

    }

    @Override
    public void progressShow() {
        PostShotsFragment.access$100(fragment);
    }

    @Override
    public void progressHide() {
        PostShotsFragment.access$200(fragment);
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {

    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String errorScope) {
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        PostShotsFragment.access$302(fragment, listener);
        fragment.startActivityForResult(intent, requestCode);
    }
}
