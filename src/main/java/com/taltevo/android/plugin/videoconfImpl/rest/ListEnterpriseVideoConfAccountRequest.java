/*
 * Lists an enterprise's conference accounts by sending the given
 * ListEnterpriseVideoConfAccountCommand to /conf/listVideoConfAccountByEnterpriseId; the path and
 * the response class ListVideoConfAccountByEnterpriseIdRestResponse use the by-enterprise-id name
 * rather than the class name.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountCommand;
import com.taltevo.rest.videoconf.ListVideoConfAccountByEnterpriseIdRestResponse;

/**
 * 获取企业的会议账号列表
 */
public class ListEnterpriseVideoConfAccountRequest extends RestRequestBase {

    public ListEnterpriseVideoConfAccountRequest(Context context, ListEnterpriseVideoConfAccountCommand cmd) {
        super(context, cmd);

        setApi("/conf/listVideoConfAccountByEnterpriseId");
        setResponseClazz(ListVideoConfAccountByEnterpriseIdRestResponse.class);
    }
}
