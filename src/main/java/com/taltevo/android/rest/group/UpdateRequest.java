/*
 * Builds the group update request for /group/update from an UpdateGroupCommand, with the reply
 * parsed as an UpdateRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateRestResponse;

public class UpdateRequest extends RestRequestBase {

    public UpdateRequest(Context context, UpdateGroupCommand command) {
        super(context, command);
        setApi("/group/update");
        setResponseClazz(UpdateRestResponse.class);
    }
}
