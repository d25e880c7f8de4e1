/*
 * Sends a command listing activities by namespace id and tag; the reply type is
 * ListActivitiesByTagRestResponse, whose name lacks the namespace part, and no result handling is
 * added beyond the base class.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;

public class ListActivitiesByNamespaceIdAndTagRequest extends RestRequestBase {

    public ListActivitiesByNamespaceIdAndTagRequest(Context context, ListActivitiesByNamespaceIdAndTagCommand cmd) {
        super(context, cmd);

        setApi("/activity/listActivitiesByNamespaceIdAndTag");

        setResponseClazz(ListActivitiesByTagRestResponse.class);
    }
}
