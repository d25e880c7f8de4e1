/*
 * Requests the comments of a topic from /forum/listTopicComments, keeps the command's page anchor
 * and returns it through getCurrentPageAnchor; the result is not written to any cache.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicCommentsRestResponse;

public class ListTopicCommentsRequest extends RestRequestBase {
    private Long currentPageAnchor;
    public ListTopicCommentsRequest(Context context, ListTopicCommentCommand command) {
        super(context, command);

        setApi("/forum/listTopicComments");
        setResponseClazz(ListTopicCommentsRestResponse.class);
        // Captured from the command at construction, so later setter calls on the command do not
        // change the stored value.
        currentPageAnchor = command.getPageAnchor();
    }

    public Long getCurrentPageAnchor(){
        return currentPageAnchor;
    }
}
