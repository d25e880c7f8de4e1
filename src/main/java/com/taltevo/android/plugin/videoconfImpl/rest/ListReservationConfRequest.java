/*
 * Lists reserved conferences by sending the given ListReservationConfCommand to
 * /conf/listReservationConf, with ListReservationConfRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListReservationConfCommand;
import com.taltevo.rest.videoconf.ListReservationConfRestResponse;

/**
 * 获取预约会议列表
 */
public class ListReservationConfRequest extends RestRequestBase {

    public ListReservationConfRequest(Context context, ListReservationConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/listReservationConf");
        setResponseClazz(ListReservationConfRestResponse.class);
    }
}
