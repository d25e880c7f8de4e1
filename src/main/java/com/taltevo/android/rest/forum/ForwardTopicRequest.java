/*
 * Sends a ForwardTopicCommand to forwardTopic and decodes the reply as LongRestResponse; no cache
 * update follows, unlike the delete and cancel-like requests.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.rest.forum.ForwardTopicCommand;

public class ForwardTopicRequest extends RestRequestBase {

    public ForwardTopicRequest(Context context, ForwardTopicCommand cmd) {
        super(context, cmd);

        setApi("/forum/forwardTopic");
        setResponseClazz(LongRestResponse.class);
    }

}
