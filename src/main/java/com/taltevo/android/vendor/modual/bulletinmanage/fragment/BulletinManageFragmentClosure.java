package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

/**
 * Forwards post requests, progress updates and result requests to the owning fragment.
 */
class BulletinManageFragmentClosure extends PostHandler {
    final BulletinManageFragment fragment;

    BulletinManageFragmentClosure(BulletinManageFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    public void call(Request request) {
        BulletinManageFragment.access$000(this.fragment, request);
    }

    public void cancel(Request request) {
    }

    public void progressShow() {
        BulletinManageFragment.access$100(this.fragment);
    }

    public void progressHide() {
        BulletinManageFragment.access$200(this.fragment);
    }

    public void onComplete(RestRequestBase request, RestResponseBase response) {
    }

    public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        this.fragment.startActivityForResult(intent, requestCode);
    }
}
