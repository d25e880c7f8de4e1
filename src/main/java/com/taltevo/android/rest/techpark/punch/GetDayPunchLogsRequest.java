/*
 * Sends a GetDayPunchLogsCommand to the getDayPunchLogs path and has the reply decoded as
 * PunchGetDayPunchLogsRestResponse.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;

public class GetDayPunchLogsRequest extends RestRequestBase {

    public GetDayPunchLogsRequest(Context context, GetDayPunchLogsCommand command) {
        super(context, command);

        setApi("/techpark/punch/getDayPunchLogs");
        // Code that reads the result casts getRestResponse to this class, as
        // GetYellowPageListRequest does with its own type.
        setResponseClazz(PunchGetDayPunchLogsRestResponse.class);
    }
}
