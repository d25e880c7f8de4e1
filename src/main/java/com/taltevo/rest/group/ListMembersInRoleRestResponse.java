/*
 * REST envelope carrying a page of members, in the same shape as the status-based listing
 * response.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListMembersInRoleRestResponse extends RestResponseBase {
    private ListMemberCommandResponse response;

    public ListMemberCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListMemberCommandResponse response) {
        this.response = response;
    }
}
