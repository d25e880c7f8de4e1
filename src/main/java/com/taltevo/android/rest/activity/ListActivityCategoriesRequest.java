/*
 * Sends a category listing command to the activity categories endpoint and sets
 * ListActivityCategoriesRestResponse as the reply type; the result needs no local processing here,
 * so the base class handles it.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivityCategoriesCommand;
import com.taltevo.rest.activity.ListActivityCategoriesRestResponse;

public class ListActivityCategoriesRequest extends RestRequestBase {

    public ListActivityCategoriesRequest(Context context, ListActivityCategoriesCommand cmd) {
        super(context, cmd);

        setApi("/activity/listActivityCategories");

        setResponseClazz(ListActivityCategoriesRestResponse.class);
    }
}
