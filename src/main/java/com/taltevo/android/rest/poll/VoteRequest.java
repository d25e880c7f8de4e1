/*
 * Configures a request that sends a PollVoteCommand to the /poll/vote API and registers
 * VoteRestResponse as its response type.
 */
package com.taltevo.android.rest.poll;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.VoteRestResponse;

public class VoteRequest extends RestRequestBase {

    public VoteRequest(Context context, PollVoteCommand request) {
        super(context, request);
        setApi("/poll/vote");
        setResponseClazz(VoteRestResponse.class);
    }

    /**
     * The override only calls the RestRequestBase version, so a vote reply gets exactly the base
     * class's handling.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
    }
}
