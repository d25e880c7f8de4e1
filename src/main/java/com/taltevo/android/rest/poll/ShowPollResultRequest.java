/*
 * Configures a request that sends a PollShowResultCommand to the /poll/showResult API and
 * registers ShowResultRestResponse as its response type, adding no result handling beyond
 * RestRequestBase.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

public class ShowPollResultRequest extends RestRequestBase  {

    public ShowPollResultRequest(Context context, PollShowResultCommand request) {
        super(context, request);
        setApi("/poll/showResult");
        setResponseClazz(ShowResultRestResponse.class);
    }
}
