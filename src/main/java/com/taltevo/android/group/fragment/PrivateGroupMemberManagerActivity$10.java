package com.taltevo.android.group.fragment;

import android.os.Handler;
import android.os.Message;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupMemberManagerActivity$10 extends Handler {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupMemberManagerActivity activity;

    PrivateGroupMemberManagerActivity$10(PrivateGroupMemberManagerActivity activity) {
        boolean[] $jacocoInit = $jacocoInit();
        this.activity = activity;
        $jacocoInit[0] = true;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean[] $jacocoInit = $jacocoInit();
        switch (msg.what) {
            case 1:
                PrivateGroupMemberManagerActivity.access$1000(this.activity);
                $jacocoInit[2] = true;
                break;
            default:
                $jacocoInit[1] = true;
                break;
        }
        $jacocoInit[3] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(1092595535986114376L, "com/taltevo/android/group/fragment/PrivateGroupMemberManagerActivity$10", 4);
        $jacocoData = probes;
        return probes;
    }
}
