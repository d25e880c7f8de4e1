/*
 * Deletes a reserved conference by sending the given DeleteReservationConfCommand to
 * /conf/deleteReservationConf, with StringRestResponse named as the response class.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.DeleteReservationConfCommand;

/**
 * 删除预约会议
 */
public class DeleteReservationConfRequest extends RestRequestBase {

    public DeleteReservationConfRequest(Context context, DeleteReservationConfCommand cmd) {
        super(context, cmd);

        setApi("/conf/deleteReservationConf");
        setResponseClazz(StringRestResponse.class);
    }
}
