/*
 * Builds the request for /group/listUserRelatedGroups, parsed as a
 * ListUserRelatedGroupsRestResponse.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListUserRelatedGroupsRestResponse;

public class ListUserRelatedGroupsRequest extends RestRequestBase {

    public ListUserRelatedGroupsRequest(Context context) {
        // No command is passed, so the request carries only the context.
        super(context);
        setApi("/group/listUserRelatedGroups");
        setResponseClazz(ListUserRelatedGroupsRestResponse.class);
    }
}
