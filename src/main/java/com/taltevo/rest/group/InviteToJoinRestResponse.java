/*
 * REST envelope whose response field holds the member records produced by an invitation, in
 * addition to what RestResponseBase supplies.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class InviteToJoinRestResponse extends RestResponseBase {
    private List<GroupMemberDTO> response;

    public List<GroupMemberDTO> getResponse() {
        return response;
    }

    public void setResponse(List<GroupMemberDTO> response) {
        this.response = response;
    }
}
