/*
 * Carries a QueryDoorMessageResponse as the typed payload of a REST response extending
 * RestResponseBase, with one getter and setter.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class QueryMessagesRestResponse extends RestResponseBase {
    private QueryDoorMessageResponse response;

    public QueryDoorMessageResponse getResponse() {
        return response;
    }

    public void setResponse(QueryDoorMessageResponse response) {
        this.response = response;
    }
}
