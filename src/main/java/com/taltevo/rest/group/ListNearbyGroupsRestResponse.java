/*
 * REST envelope whose response field holds a page of nearby groups and the offset for the next
 * page.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListNearbyGroupsRestResponse extends RestResponseBase {
    private ListNearbyGroupCommandResponse response;

    public ListNearbyGroupCommandResponse getResponse() {
        return response;
    }

    public void setResponse(ListNearbyGroupCommandResponse response) {
        this.response = response;
    }
}
