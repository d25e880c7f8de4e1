package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class PostShotsInCategoryFragmentClosure extends PostHandler {
    final PostShotsInCategoryFragment fragment;

    PostShotsInCategoryFragmentClosure(PostShotsInCategoryFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void call(Request request) {
        PostShotsInCategoryFragment.access$000(fragment, request);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void progressShow() {
        PostShotsInCategoryFragment.access$100(fragment);
    }

    @Override
    public void progressHide() {
        PostShotsInCategoryFragment.access$200(fragment);
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String desc) {
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        // Remember the listener so the fragment can deliver the activity result to it
        PostShotsInCategoryFragment.access$302(fragment, listener);
        fragment.startActivityForResult(intent, requestCode);
    }
}
