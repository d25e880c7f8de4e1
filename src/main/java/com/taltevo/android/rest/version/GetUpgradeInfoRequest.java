/*
 * Builds the REST request for the /version/getUpgradeInfo endpoint from a VersionRequestCommand,
 * and has the response read as a GetUpgradeInfoRestResponse.
 */
package com.taltevo.android.rest.version;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.VersionRequestCommand;

/**
 * 获取自动升级信息
 */
public class GetUpgradeInfoRequest extends RestRequestBase {

    public GetUpgradeInfoRequest(Context context, VersionRequestCommand request) {
        super(context, request);
        setApi("/version/getUpgradeInfo");
        setResponseClazz(GetUpgradeInfoRestResponse.class);
    }
}
