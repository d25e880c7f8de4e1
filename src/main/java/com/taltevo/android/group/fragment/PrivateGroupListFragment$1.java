package com.taltevo.android.group.fragment;

import com.taltevo.android.contacts.widget.module.Contact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupListFragment$1 extends TypeToken<ArrayList<Contact>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupListFragment fragment;

    PrivateGroupListFragment$1(PrivateGroupListFragment fragment) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(-8281215984587376094L, "com/taltevo/android/group/fragment/PrivateGroupListFragment$1", 1);
        $jacocoData = probes;
        return probes;
    }
}
