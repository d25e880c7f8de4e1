/*
 * Extends RestResponseBase with a single ListConfCategoryResponse payload, stored and returned by
 * reference.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class ListConfCategoryRestResponse extends RestResponseBase {

    private ListConfCategoryResponse response;

    public ListConfCategoryResponse getResponse() {
        return response;
    }

    public void setResponse(ListConfCategoryResponse response) {
        this.response = response;
    }
}
