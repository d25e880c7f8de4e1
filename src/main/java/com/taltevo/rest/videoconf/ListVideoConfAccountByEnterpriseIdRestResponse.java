/*
 * Extends RestResponseBase with a ListEnterpriseVideoConfAccountResponse payload, so the account
 * list sits one level deeper, under response.confAccounts.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class ListVideoConfAccountByEnterpriseIdRestResponse extends RestResponseBase {

    private ListEnterpriseVideoConfAccountResponse response;

    public ListEnterpriseVideoConfAccountResponse getResponse() {
        return response;
    }

    public void setResponse(ListEnterpriseVideoConfAccountResponse response) {
        this.response = response;
    }
}
