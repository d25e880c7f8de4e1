package com.taltevo.android.group.fragment;

import com.taltevo.android.contacts.widget.module.Contact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupMemberManagerActivity$1 extends TypeToken<ArrayList<Contact>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupMemberManagerActivity activity;

    PrivateGroupMemberManagerActivity$1(PrivateGroupMemberManagerActivity activity) {
        boolean[] $jacocoInit = $jacocoInit();
        this.activity = activity;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-3465537790729760526L, "com/taltevo/android/group/fragment/PrivateGroupMemberManagerActivity$1", 1);
        $jacocoData = probes;
        return probes;
    }
}
