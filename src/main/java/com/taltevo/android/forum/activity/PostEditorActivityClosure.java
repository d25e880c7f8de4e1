package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class PostEditorActivityClosure extends PostHandler {
    PostEditorActivityClosure(PostEditorActivity postEditorActivity, Activity activity) {
        super(activity);
        this.postEditorActivity = postEditorActivity;
    }

    @Override
    public void call(Request request) {
        postEditorActivity.executeRequest(request);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void progressShow() {
        postEditorActivity.showProgress();
    }

    @Override
    public void progressHide() {
        postEditorActivity.hideProgress();
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {
    }

    final PostEditorActivity postEditorActivity;
}
