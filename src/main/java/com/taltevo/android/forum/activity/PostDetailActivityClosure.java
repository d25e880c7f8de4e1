package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.rest.forum.CancelLikeTopicRequest;
import com.taltevo.android.rest.forum.LikeTopicRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.FavoriteRequest;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class PostDetailActivityClosure extends PostHandler {
    PostDetailActivityClosure(PostDetailActivity postDetailActivity, Activity activity) {
        super(activity);
        this.postDetailActivity = postDetailActivity;
    }

    @Override
    public void call(Request request) {
        postDetailActivity.executeRequest(request);
    }

    @Override
    public void cancel(Request request) {
    }

    @Override
    public void progressShow() {
        postDetailActivity.showProgress();
    }

    @Override
    public void progressHide() {
        postDetailActivity.hideProgress();
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                PostDetailActivity.access$002(postDetailActivity, ((LikeTopicRequest) request).getPost());
                PostDetailActivity.access$100(postDetailActivity);
                break;
            case 2:
                PostDetailActivity.access$002(postDetailActivity, ((CancelLikeTopicRequest) request).getPost());
                PostDetailActivity.access$100(postDetailActivity);
                break;
            case 5:
                PostDetailActivity.access$002(postDetailActivity, ((FavoriteRequest) request).getPost());
                postDetailActivity.invalidateOptionsMenu();
                break;
            case 3:
                postDetailActivity.finish();
                break;
            case 6:
                PostDetailActivity.access$002(postDetailActivity, ((CancelFavoriteRequest) request).getPost());
                postDetailActivity.invalidateOptionsMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {
        PostDetailActivity.access$202(postDetailActivity, onRequestForResultListener);
        postDetailActivity.startActivityForResult(intent, requestCode);
    }

    final PostDetailActivity postDetailActivity;
}
