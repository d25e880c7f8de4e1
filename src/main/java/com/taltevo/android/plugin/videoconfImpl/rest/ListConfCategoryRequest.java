/*
 * Lists conference categories by sending the given ListConfCategoryCommand to
 * /conf/listConfCategory, with ListConfCategoryRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListConfCategoryCommand;
import com.taltevo.rest.videoconf.ListConfCategoryRestResponse;

/**
 * 获取会议类别列表
 */
public class ListConfCategoryRequest extends RestRequestBase {

    public ListConfCategoryRequest(Context context, ListConfCategoryCommand cmd) {
        super(context, cmd);

        setApi("/conf/listConfCategory");
        setResponseClazz(ListConfCategoryRestResponse.class);
    }
}
