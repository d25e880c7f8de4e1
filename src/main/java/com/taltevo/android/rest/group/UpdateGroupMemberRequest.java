/*
 * Builds the request for /group/updateGroupMember from an UpdateGroupMemberCommand, with the reply
 * parsed as an UpdateGroupMemberRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupMemberRestResponse;

public class UpdateGroupMemberRequest extends RestRequestBase {

    public UpdateGroupMemberRequest(Context context, UpdateGroupMemberCommand command) {
        super(context, command);
        setApi("/group/updateGroupMember");
        setResponseClazz(UpdateGroupMemberRestResponse.class);
    }
}
