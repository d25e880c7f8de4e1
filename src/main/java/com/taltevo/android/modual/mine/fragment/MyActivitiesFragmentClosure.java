package com.taltevo.android.modual.mine.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class MyActivitiesFragmentClosure extends PostHandler {
    private static transient boolean[] $jacocoData;
    final MyActivitiesFragment fragment;

    MyActivitiesFragmentClosure(MyActivitiesFragment fragment, Activity activity) {
        super(activity);
        boolean[] probes = $jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    public void call(Request request) {
        boolean[] probes = $jacocoInit();
        MyActivitiesFragment.access$000(this.fragment, request);
        probes[1] = true;
    }

    public void cancel(Request request) {
        $jacocoInit()[2] = true;
    }

    public void progressShow() {
        boolean[] probes = $jacocoInit();
        MyActivitiesFragment.access$100(this.fragment);
        probes[3] = true;
    }

    public void progressHide() {
        boolean[] probes = $jacocoInit();
        MyActivitiesFragment.access$200(this.fragment);
        probes[4] = true;
    }

    public void onComplete(RestRequestBase request, RestResponseBase response) {
        $jacocoInit()[5] = true;
    }

    public boolean onError(RestRequestBase request, int errCode, String errDesc) {
        $jacocoInit()[6] = true;
        return false;
    }

    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        $jacocoInit()[7] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = MyActivitiesFragmentClosure.$jacocoData;
        if (data != null) {
            return data;
        } else {
            data = Offline.getProbes(4825088757249513506L, "com/taltevo/android/modual/mine/fragment/MyActivitiesFragment$1", 8);
            MyActivitiesFragmentClosure.$jacocoData = data;
            return data;
        }
    }
}
