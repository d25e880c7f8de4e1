/*
 * Fetches the namespace id list for video conferences by sending a GetConferenceNamespacesCmd from
 * this plugin's own cmd package to /conf/getConferenceNamespaceIdList, with
 * GetConferenceNamespaceIdListRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.plugin.videoconfImpl.rest.cmd.GetConferenceNamespacesCmd;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.GetConferenceNamespaceIdListRestResponse;

/**
 * 获取视频会议的域空间列表
 */
public class GetConferenceNamespacesRequest extends RestRequestBase {

    public GetConferenceNamespacesRequest(Context context, GetConferenceNamespacesCmd cmd) {
        super(context, cmd);

        setApi("/conf/getConferenceNamespaceIdList");
        setResponseClazz(GetConferenceNamespaceIdListRestResponse.class);
    }
}
