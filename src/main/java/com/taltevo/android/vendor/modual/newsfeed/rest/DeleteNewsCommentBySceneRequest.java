/*
 * Sends a scene-based delete-comment command to its endpoint. Unlike the add request, it sets no
 * response class of its own.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.news.DeleteNewsCommentBySceneCommand;

public class DeleteNewsCommentBySceneRequest extends RestRequestBase {

    public DeleteNewsCommentBySceneRequest(Context context, DeleteNewsCommentBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/news/deleteNewsCommentByScene");
    }
}
