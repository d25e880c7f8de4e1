/*
 * Builds the request for /group/listPublicGroups from a ListPublicGroupCommand with a
 * ListPublicGroupsRestResponse as the response type. It adds nothing beyond the path and the type.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListPublicGroupCommand;
import com.taltevo.rest.group.ListPublicGroupsRestResponse;

public class ListPublicGroupsRequest extends RestRequestBase {

    public ListPublicGroupsRequest(Context context, ListPublicGroupCommand command) {
        super(context, command);
        setApi("/group/listPublicGroups");
        setResponseClazz(ListPublicGroupsRestResponse.class);
    }
}
