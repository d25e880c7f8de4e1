package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 获取版本链接
 */
public class GetVersionUrlsRequest extends RestRequestBase { private static boolean[] $jacocoInit() { boolean[] data = $jacocoData; if (data != null) { return data; } boolean[] probes = Offline.getProbes(-6417307691925659948L, "com/taltevo/android/rest/version/GetVersionUrlsRequest", 3); $jacocoData = probes; return probes; }

    private static transient boolean[] $jacocoData = null;

    public GetVersionUrlsRequest(Context context, VersionRequestCommand request) {
        super(context, request);
        $jacocoInit()[0] = true;
        setApi("/version/getVersionUrls");
        $jacocoInit()[1] = true;
        setResponseClazz(GetVersionUrlsRestResponse.class);
        $jacocoInit()[2] = true;
    }
}
