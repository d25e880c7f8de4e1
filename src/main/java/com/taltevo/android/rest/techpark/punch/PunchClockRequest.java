/*
 * Sends a PunchClockCommand to the punchClock path with PunchClockRestResponse as the reply type.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.PunchClockCommand;

public class PunchClockRequest extends RestRequestBase {

    public PunchClockRequest(Context context, PunchClockCommand command) {
        super(context, command);

        setApi("/techpark/punch/punchClock");
        // PunchClockRestResponse lives in this package, so it needs no import.
        setResponseClazz(PunchClockRestResponse.class);
    }
}
