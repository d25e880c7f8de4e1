/*
 * Wraps a ListUserRelatedEnterprisesCommand as a request to the listUserRelatedEnterprises path,
 * decoded as ListUserRelatedEnterprisesRestResponse, and carries a caller-set integer requestType
 * that this class itself never reads.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesCommand;
import com.taltevo.rest.enterprise.ListUserRelatedEnterprisesRestResponse;

public class ListUserRelatedEnterprisesRequest extends RestRequestBase {

    /**
     * Zero until setRequestType is called; nothing in this class interprets the value.
     */
    private int requestType;

    public ListUserRelatedEnterprisesRequest(Context context, ListUserRelatedEnterprisesCommand cmd) {
        super(context, cmd);

        setApi("/enterprise/listUserRelatedEnterprises");
        setResponseClazz(ListUserRelatedEnterprisesRestResponse.class);
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

}
