package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class ForumActivityClosure extends PostHandler {
    ForumActivityClosure(ForumActivity forumActivity, Activity activity) {
        super(activity);
        this.forumActivity = forumActivity;
    }

    @Override
    public void call(Request request) {
        forumActivity.executeRequest(request);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void progressShow() {
        forumActivity.showProgress();
    }

    @Override
    public void progressHide() {
        forumActivity.hideProgress();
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
        ForumActivity.access$002(forumActivity, onRequestForResultListener);
        forumActivity.startActivityForResult(intent, requestCode);
    }

    final ForumActivity forumActivity;
}
