package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 检查视频会议账号
 *
 */
public class VerifyVideoConfAccountRequest extends RestRequestBase {
    private static transient boolean[] probeData;
    private int requestType;

    public VerifyVideoConfAccountRequest(Context context, VerifyVideoConfAccountCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        setApi("/conf/verifyVideoConfAccount");
        probes[1] = true;
        setResponseClazz(VerifyVideoConfAccountRestResponse.class);
        probes[2] = true;
    }

    public int getRequestType() {
        boolean[] probes = $jacocoInit();
        int requestType = this.requestType;
        probes[3] = true;
        return requestType;
    }

    public void setRequestType(int requestType) {
        boolean[] probes = $jacocoInit();
        this.requestType = requestType;
        probes[4] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] existing = probeData;
        if (existing != null) {
            return existing;
        }
        boolean[] probes = Offline.getProbes(5518548719314109140L, "com/taltevo/android/plugin/videoconfImpl/rest/VerifyVideoConfAccountRequest", 5);
        probeData = probes;
        return probes;
    }
}
