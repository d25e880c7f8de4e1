/*
 * Sends a GetPunchNewExceptionCommand to the getPunchNewException path and declares
 * PunchGetPunchNewExceptionRestResponse as the class for decoding the reply.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.punch.GetPunchNewExceptionCommand;
import com.taltevo.rest.techpark.punch.PunchGetPunchNewExceptionRestResponse;

public class GetPunchNewExceptionRequest extends RestRequestBase {

    public GetPunchNewExceptionRequest(Context context, GetPunchNewExceptionCommand command) {
        super(context, command);

        setApi("/techpark/punch/getPunchNewException");
        // The class set here must match the cast that readers apply to getRestResponse later.
        setResponseClazz(PunchGetPunchNewExceptionRestResponse.class);
    }
}
