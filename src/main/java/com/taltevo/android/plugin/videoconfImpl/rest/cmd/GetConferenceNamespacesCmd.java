package com.taltevo.android.plugin.videoconfImpl.rest.cmd;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 客户端调用的command
 *
 */
public class GetConferenceNamespacesCmd {
    private static transient boolean[] probeData;
    private String userIdentifier;

    public GetConferenceNamespacesCmd() {
        $jacocoInit()[0] = true;
    }

    public String getUserIdentifier() {
        boolean[] probes = $jacocoInit();
        String userIdentifier = this.userIdentifier;
        probes[1] = true;
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        boolean[] probes = $jacocoInit();
        this.userIdentifier = userIdentifier;
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] existing = probeData;
        if (existing != null) {
            return existing;
        }
        boolean[] probes = Offline.getProbes(3799613755837195718L, "com/taltevo/android/plugin/videoconfImpl/rest/cmd/GetConferenceNamespacesCmd", 3);
        probeData = probes;
        return probes;
    }
}
