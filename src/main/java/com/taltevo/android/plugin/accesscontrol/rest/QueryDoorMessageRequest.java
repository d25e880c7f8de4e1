/*
 * Sends a QueryDoorMessageCommand to "/aclink/queryMessages" and reads the reply as
 * QueryMessagesRestResponse, the same response class DoorAccessActivedRequest uses.
 */
package com.taltevo.android.plugin.accesscontrol.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.QueryDoorMessageCommand;
import com.taltevo.rest.aclink.QueryMessagesRestResponse;

public class QueryDoorMessageRequest extends RestRequestBase {

    public QueryDoorMessageRequest(Context context, QueryDoorMessageCommand command) {
        super(context, command);

        setApi("/aclink/queryMessages");
        setResponseClazz(QueryMessagesRestResponse.class);
    }

    /**
     * Only calls super, so handling after the response is whatever RestRequestBase does.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
