/*
 * Builds the request for the /group/listMembersInRole endpoint with a
 * ListMembersInRoleRestResponse as the response type, and keeps the command's page anchor so a
 * caller can tell which page a response belongs to.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListMemberInRoleCommand;
import com.taltevo.rest.group.ListMembersInRoleRestResponse;

public class ListMembersInRoleRequest extends RestRequestBase {

    /**
     * 本次请求所用的分页锚点，取自请求命令
     */
    private Long requestPageAnchor;

    public ListMembersInRoleRequest(Context context, ListMemberInRoleCommand command) {
        super(context, command);
        setApi("/group/listMembersInRole");
        setResponseClazz(ListMembersInRoleRestResponse.class);

        // With a null command the anchor stays null instead of failing here.
        if (null != command) {
            requestPageAnchor = command.getPageAnchor();
        }
    }

    public Long getRequestPageAnchor() {
        return requestPageAnchor;
    }
}
