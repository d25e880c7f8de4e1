/*
 * Configures a request for interest categories from a version-two category command; only the
 * endpoint and the ListInterestCategoriesRestResponse reply type are set, and everything else
 * comes from RestRequestBase.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryV2Command;
import com.taltevo.rest.category.ListInterestCategoriesRestResponse;

public class ListInterestCategoriesRequest extends RestRequestBase {

    public ListInterestCategoriesRequest(Context context, ListCategoryV2Command command) {
        super(context, command);

        setApi("/category/listInterestCategories");
        setResponseClazz(ListInterestCategoriesRestResponse.class);
    }
}
