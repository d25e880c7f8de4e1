package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityCommand;
import com.taltevo.rest.videoconf.VerifyPurchaseAuthorityRestResponse;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 校验服务器是否允许购买视频会议
 */
public class VerifyPurchaseAuthorityRequest extends RestRequestBase {
    private static transient boolean[] probeData;
    private int requestType;

    public VerifyPurchaseAuthorityRequest(Context context, VerifyPurchaseAuthorityCommand command) {
        super(context, command);
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        setApi("/conf/verifyPurchaseAuthority");
        probes[1] = true;
        setResponseClazz(VerifyPurchaseAuthorityRestResponse.class);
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
        boolean[] probes = Offline.getProbes(-8477581923806738338L, "com/taltevo/android/plugin/videoconfImpl/rest/VerifyPurchaseAuthorityRequest", 5);
        probeData = probes;
        return probes;
    }
}
