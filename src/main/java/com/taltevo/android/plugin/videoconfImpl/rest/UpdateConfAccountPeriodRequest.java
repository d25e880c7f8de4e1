package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodCommand;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 更新视频会议账号周期
 *
 */
public class UpdateConfAccountPeriodRequest extends RestRequestBase {
    private static transient boolean[] probeData;

    public UpdateConfAccountPeriodRequest(Context context, UpdateConfAccountPeriodCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        setApi("/conf/updateConfAccountPeriod");
        probes[1] = true;
        setResponseClazz(UpdateConfAccountPeriodRestResponse.class);
        probes[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] existing = probeData;
        if (existing != null) {
            return existing;
        }
        boolean[] probes = Offline.getProbes(7286571209359437968L, "com/taltevo/android/plugin/videoconfImpl/rest/UpdateConfAccountPeriodRequest", 3);
        probeData = probes;
        return probes;
    }
}
