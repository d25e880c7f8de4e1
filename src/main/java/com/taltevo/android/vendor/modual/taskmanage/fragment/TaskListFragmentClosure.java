package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.forum.PostHandler;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class TaskListFragmentClosure extends PostHandler {
    private static transient boolean[] $jacocoData = null;
    final TaskListFragment fragment;

    TaskListFragmentClosure(TaskListFragment fragment, Activity activity) {
        super(activity);
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    @Override
    public void call(Request request) {
        boolean[] $jacocoInit = $jacocoInit();
        TaskListFragment.access$000(this.fragment, request);
        $jacocoInit[1] = true;
    }

    @Override
    public void cancel(Request request) {
        $jacocoInit()[2] = true;
    }

    @Override
    public void progressShow() {
        boolean[] $jacocoInit = $jacocoInit();
        TaskListFragment.access$100(this.fragment);
        $jacocoInit[3] = true;
    }

    @Override
    public void progressHide() {
        boolean[] $jacocoInit = $jacocoInit();
        TaskListFragment.access$200(this.fragment);
        $jacocoInit[4] = true;
    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
        $jacocoInit()[5] = true;
    }

    @Override
    public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
        $jacocoInit()[6] = true;
        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        $jacocoInit()[7] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(6577946984427205334L,
                    "com/taltevo/android/vendor/modual/taskmanage/fragment/TaskListFragment$1", 8);
            $jacocoData = probes;
        }
        return probes;
    }
}
