/*
 * Wraps a QuerySpacesResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.officecubicle;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 *     <li>response：{@link com.taltevo.rest.officecubicle.QuerySpacesResponse}</li>
 * </ul>
 */
public class QuerySpacesRestResponse extends RestResponseBase {
    /**
     * No constructor is declared, so this field stays null until setResponse is called.
     */
    private QuerySpacesResponse response;

    public QuerySpacesResponse getResponse() {
        return response;
    }

    public void setResponse(QuerySpacesResponse response) {
        this.response = response;
    }
}
