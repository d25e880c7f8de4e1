/*
 * Builds the request for the /group/listMembersInStatus endpoint with a
 * ListMembersInStatusRestResponse as the response type, and records the command's page anchor for
 * later matching of responses to pages.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;

public class ListMembersInStatusRequest extends RestRequestBase {

    /**
     * 本次请求所用的分页锚点，取自请求命令
     */
    private Long nextPageAnchor;

    public ListMembersInStatusRequest(Context context, ListMemberInStatusCommand command) {
        super(context, command);
        setApi("/group/listMembersInStatus");
        setResponseClazz(ListMembersInStatusRestResponse.class);

        if (null != command) {
            nextPageAnchor = command.getPageAnchor();
        }
    }

    /**
     * Returns the anchor copied from the command when the request was built. It is null when the
     * command or its anchor was null.
     */
    public Long getRequestPageAnchor() {
        return nextPageAnchor;
    }
}
