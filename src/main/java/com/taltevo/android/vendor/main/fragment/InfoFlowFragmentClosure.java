package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class InfoFlowFragmentClosure extends PostHandler {
    private static transient boolean[] $jacocoData;
    final InfoFlowFragment fragment;

    @Override
    public void call(Request event) {
        boolean[] $jacocoInit = $jacocoInit();
        InfoFlowFragment.access$000(this.fragment, event);
        $jacocoInit[1] = true;
    }

    @Override
    public void cancel(Request event) {
        $jacocoInit()[2] = true;
    }

    @Override
    public void progressShow() {
        boolean[] $jacocoInit = $jacocoInit();
        InfoFlowFragment.access$100(this.fragment);
        $jacocoInit[3] = true;
    }

    @Override
    public void progressHide() {
        boolean[] $jacocoInit = $jacocoInit();
        InfoFlowFragment.access$200(this.fragment);
        $jacocoInit[4] = true;
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
        boolean[] $jacocoInit = $jacocoInit();
        request.getId();
        $jacocoInit[5] = true;
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String strError) {
        $jacocoInit()[6] = true;
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        boolean[] $jacocoInit = $jacocoInit();
        // Keep the listener so the fragment can hand it the activity result
        InfoFlowFragment.access$302(this.fragment, listener);
        $jacocoInit[7] = true;
        this.fragment.startActivityForResult(intent, requestCode);
        $jacocoInit[8] = true;
    }

    InfoFlowFragmentClosure(InfoFlowFragment fragment, Activity activity) {
        super(activity);
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(-8031613706222593380L, "com/taltevo/android/vendor/main/fragment/InfoFlowFragment$1", 9);
        $jacocoData = probes;
        return probes;
    }
}
