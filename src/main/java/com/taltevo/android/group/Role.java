package com.taltevo.android.group;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class Role {
    private static boolean[] $jacocoInit() {
        boolean[] cached = $jacocoData;
        if (cached != null) {
            return cached;
        }
        boolean[] probes = Offline.getProbes(-5221905054439477018L, "com/taltevo/android/group/Role", 1);
        $jacocoData = probes;
        return probes;
    }

    private static transient boolean[] $jacocoData = null;
    public static final int DEFAULT = 0;
    public static final int MANAGER = 2;
    public static final int SUPER = 3;
    public static final int USER = 1;

    public Role() {
        $jacocoInit()[0] = true;
    }
}
