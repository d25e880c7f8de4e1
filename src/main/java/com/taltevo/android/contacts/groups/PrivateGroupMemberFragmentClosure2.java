package com.taltevo.android.contacts.groups;

import com.taltevo.rest.address.ApartmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupMemberFragmentClosure2 extends TypeToken<ArrayList<ApartmentDTO>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupMemberFragment
            fragment;

    PrivateGroupMemberFragmentClosure2(PrivateGroupMemberFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(6023639030367641741L,
                    "com/taltevo/android/contacts/groups/PrivateGroupMemberFragment$2", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
