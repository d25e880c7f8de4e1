/*
 * Wraps a ListEnterpriseDetailResponse in the response field of a RestResponseBase subclass; the
 * field is null until setResponse runs.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

public class EntryListEnterpriseDetailsRestResponse extends RestResponseBase {
    private ListEnterpriseDetailResponse response;

    public ListEnterpriseDetailResponse getResponse() {
        return response;
    }

    public void setResponse(ListEnterpriseDetailResponse response) {
        this.response = response;
    }
}
