/*
 * Carries a ListDoorAccessGroupResponse as the typed payload of a REST response extending
 * RestResponseBase, exposed through one getter and setter.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessGroupRestResponse extends RestResponseBase {
    private ListDoorAccessGroupResponse response;

    public ListDoorAccessGroupResponse getResponse() {
        return response;
    }

    public void setResponse(ListDoorAccessGroupResponse response) {
        this.response = response;
    }
}
