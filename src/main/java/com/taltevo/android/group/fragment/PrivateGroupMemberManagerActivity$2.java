package com.taltevo.android.group.fragment;

import com.taltevo.rest.address.ApartmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupMemberManagerActivity$2 extends TypeToken<ArrayList<ApartmentDTO>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupMemberManagerActivity activity;

    PrivateGroupMemberManagerActivity$2(PrivateGroupMemberManagerActivity activity) {
        boolean[] $jacocoInit = $jacocoInit();
        this.activity = activity;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-2679389247099358957L, "com/taltevo/android/group/fragment/PrivateGroupMemberManagerActivity$2", 1);
        $jacocoData = probes;
        return probes;
    }
}
