/*
 * Sends a GetYellowPageTopicCommand to the yellowPage getYellowPageTopic endpoint and parses the
 * reply as GetYellowPageTopicRestResponse.
 */
package com.taltevo.android.vendor.modual.hackerspace.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.yellowPage.GetYellowPageTopicCommand;
import com.taltevo.rest.yellowPage.GetYellowPageTopicRestResponse;

public class GetYellowPageTopicRequest extends RestRequestBase {
    public GetYellowPageTopicRequest(Context context, GetYellowPageTopicCommand cmd) {
        super(context, cmd);

        setApi("/yellowPage/getYellowPageTopic");

        setResponseClazz(GetYellowPageTopicRestResponse.class);
    }
}
