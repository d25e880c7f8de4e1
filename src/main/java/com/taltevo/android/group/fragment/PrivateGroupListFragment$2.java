package com.taltevo.android.group.fragment;

import com.taltevo.rest.address.ApartmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupListFragment$2 extends TypeToken<ArrayList<ApartmentDTO>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupListFragment fragment;

    PrivateGroupListFragment$2(PrivateGroupListFragment fragment) {
        boolean[] $jacocoInit = $jacocoInit();
        this.fragment = fragment;
        $jacocoInit[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        boolean[] probes = Offline.getProbes(7391801713155384228L, "com/taltevo/android/group/fragment/PrivateGroupListFragment$2", 1);
        $jacocoData = probes;
        return probes;
    }
}
