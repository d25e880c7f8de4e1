package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class RegionActivityClosure extends RegionHandler {
    final RegionActivity regionActivity;

    RegionActivityClosure(RegionActivity regionActivity, Activity activity) {
        super(activity);
        this.regionActivity = regionActivity;
    }

    public void call(Request request) {
        this.regionActivity.executeRequest(request);
    }

    public void cancel(Request request) {
    }

    public void progressShow() {
        this.regionActivity.showProgress("");
    }

    public void progressHide() {
        this.regionActivity.hideProgress();
    }

    public void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode) {
    }

    public void onComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                RegionActivity.access$000(this.regionActivity, request);
                return;
            case 3:
                RegionActivity.access$200(this.regionActivity, request);
                return;
            case 6:
                RegionActivity.access$100(this.regionActivity, request);
                return;
            default:
                return;
        }
    }

    public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }
}
