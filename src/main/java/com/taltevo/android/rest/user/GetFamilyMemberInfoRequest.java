/*
 * Asks the server for a family member's information, as described by the command. The reply is
 * read into a GetFamilyMemberInfoRestResponse for callers to use.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetFamilyMemberInfoCommand;
import com.taltevo.rest.user.GetFamilyMemberInfoRestResponse;

public class GetFamilyMemberInfoRequest extends RestRequestBase {

    public GetFamilyMemberInfoRequest(Context context, GetFamilyMemberInfoCommand cmd) {
        super(context, cmd);
        setApi("/user/getFamilyMemberInfo");
        setResponseClazz(GetFamilyMemberInfoRestResponse.class);
    }
}
