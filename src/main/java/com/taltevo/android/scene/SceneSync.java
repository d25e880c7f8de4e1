package com.taltevo.android.scene;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class SceneSync { private static boolean[] $jacocoInit() { boolean[] data = $jacocoData; if (data != null) { return data; } boolean[] probes = Offline.getProbes(1125364694917474248L, "com/taltevo/android/scene/SceneSync", 1); $jacocoData = probes; return probes; }

    private static transient boolean[] $jacocoData = null;

    public SceneSync() {
        $jacocoInit()[0] = true;
    }
}
