/*
 * Sends an ApproveMemberCommand to the family approveMember path and names StringRestResponse as
 * the class the reply is decoded into; no result handling is overridden.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.family.ApproveMemberCommand;

public class ApproveMemberRequest extends RestRequestBase {

    public ApproveMemberRequest(Context context, ApproveMemberCommand command) {
        super(context, command);
        setApi("/family/approveMember");
        setResponseClazz(StringRestResponse.class);
    }
}
