/*
 * Sends a ListMonthPunchLogsCommand to the listMonthPunchLogs path and declares
 * PunchListMonthPunchLogsRestResponse as the class the reply is decoded into.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.ListMonthPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchListMonthPunchLogsRestResponse;

public class ListMonthPunchLogsRequest extends RestRequestBase {

    public ListMonthPunchLogsRequest(Context context, ListMonthPunchLogsCommand command) {
        super(context, command);

        setApi("/techpark/punch/listMonthPunchLogs");
        // Readers of getRestResponse must cast to this same class.
        setResponseClazz(PunchListMonthPunchLogsRestResponse.class);
    }
}
