package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 获取自动升级信息
 */
public class GetUpgradeInfoRequest extends RestRequestBase { private static boolean[] $jacocoInit() { boolean[] data = $jacocoData; if (data != null) { return data; } boolean[] probes = Offline.getProbes(7861040600115881902L, "com/taltevo/android/rest/version/GetUpgradeInfoRequest", 3); $jacocoData = probes; return probes; }

    private static transient boolean[] $jacocoData = null;

    public GetUpgradeInfoRequest(Context context, VersionRequestCommand request) {
        super(context, request);
        $jacocoInit()[0] = true;
        setApi("/version/getUpgradeInfo");
        $jacocoInit()[1] = true;
        setResponseClazz(GetUpgradeInfoRestResponse.class);
        $jacocoInit()[2] = true;
    }
}
