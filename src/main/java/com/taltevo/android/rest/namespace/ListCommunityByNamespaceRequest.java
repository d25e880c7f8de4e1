/*
 * Sends a list-communities-by-namespace command to its endpoint and decodes the reply as the
 * matching response type. It adds no result handling beyond what the base request does.
 */
package com.taltevo.android.rest.namespace;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

public class ListCommunityByNamespaceRequest extends RestRequestBase {
    public ListCommunityByNamespaceRequest(Context context, ListCommunityByNamespaceCommand command) {
        super(context, command);

        setApi("/namespace/listCommunityByNamespace");
        setResponseClazz(ListCommunityByNamespaceRestResponse.class);
    }
}
