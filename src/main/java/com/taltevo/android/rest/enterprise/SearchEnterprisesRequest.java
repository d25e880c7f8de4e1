/*
 * Sends a SearchEnterpriseCommand to the searchEnterprise path and has the reply decoded as
 * SearchEnterpriseRestResponse; apart from the constructor's two setter calls it adds nothing to
 * RestRequestBase.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

public class SearchEnterprisesRequest extends RestRequestBase {

    public SearchEnterprisesRequest(Context context, SearchEnterpriseCommand command) {
        super(context, command);
        setApi("/enterprise/searchEnterprise");
        setResponseClazz(SearchEnterpriseRestResponse.class);
    }
}
