package com.taltevo.android.contacts.groups;

import com.taltevo.android.contacts.widget.module.Contact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class PrivateGroupMemberFragmentClosure extends TypeToken<ArrayList<Contact>> {
    private static transient boolean[] $jacocoData = null;
    final PrivateGroupMemberFragment
            fragment;

    PrivateGroupMemberFragmentClosure(PrivateGroupMemberFragment fragment) {
        boolean[] probes = $jacocoInit();
        this.fragment = fragment;
        probes[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-8500490529552505154L,
                    "com/taltevo/android/contacts/groups/PrivateGroupMemberFragment$1", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
