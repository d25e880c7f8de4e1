/*
 * Sets up a call to the category child-listing endpoint with ListChildrenRestResponse as the reply
 * type; method and result handling stay with RestRequestBase.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListChildrenRestResponse;

public class ListChildrenRequest extends RestRequestBase {

    public ListChildrenRequest(Context context, ListCategoryCommand command) {
        super(context, command);

        setApi("/category/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
    }
}
