/*
 * Sends news-feed REST requests and routes their results back through one callback object. Each
 * public method wraps its command in the matching request class and stamps it with one REST_ id.
 * It then registers this handler as the callback and passes request.call() to the inherited call
 * method. The response, error or state change arrives back here with that same request, so its id
 * tells which operation it answers. Completions go to onComplete, errors go to onError, and
 * RUNNING, QUIT and DONE states show or hide progress.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;

import com.taltevo.android.vendor.modual.newsfeed.rest.AddNewsCommentRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.DeleteNewsCommentBySceneRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.GetNewsContentRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.GetNewsDetailInfoRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.LikeNewsRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsCommentsRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.news.GetNewsContentCommand;
import com.taltevo.rest.news.GetNewsDetailInfoCommand;
import com.taltevo.rest.news.ListNewsCommentCommand;
import com.taltevo.rest.ui.news.AddNewsCommentBySceneCommand;
import com.taltevo.rest.ui.news.DeleteNewsCommentBySceneCommand;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.ui.news.SetNewsLikeFlagBySceneCommand;

public abstract class NewsHandler extends RequestHandler implements RestCallback{

    /**
     * One distinct id per operation, from 1 to 7, set on each request so callback code can switch
     * on it.
     */
    public final static int REST_ADD_COMMENT = 1;
    public final static int REST_DELETE_COMMENT = 2;
    public final static int REST_GET_CONTENT = 3;
    public final static int REST_GET_DETAIL = 4;
    public final static int REST_LIKE = 5;
    public final static int REST_LIST_NEWS = 6;
    public final static int REST_LIST_COMMENTS = 7;

    public NewsHandler(Activity context) {
        super(context);
    }

    public void addComment(AddNewsCommentBySceneCommand cmd) {
        // Only addComment checks for a null command and quietly does nothing in that case; every
        // other method passes its command on unchecked.
        if(null != cmd){
            AddNewsCommentRequest request = new AddNewsCommentRequest(context, cmd);
            // The id and callback are set before call() runs, so the later callbacks can identify
            // this request and reach this handler.
            request.setId(REST_ADD_COMMENT);
            request.setRestCallback(this);
            call(request.call());
        }
    }

    public void deleteComment(DeleteNewsCommentBySceneCommand cmd) {
        DeleteNewsCommentBySceneRequest request = new DeleteNewsCommentBySceneRequest(context, cmd);
        request.setId(REST_DELETE_COMMENT);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getContent(GetNewsContentCommand cmd) {
        GetNewsContentRequest request = new GetNewsContentRequest(context, cmd);
        request.setId(REST_GET_CONTENT);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getDetail(GetNewsDetailInfoCommand cmd) {
        GetNewsDetailInfoRequest request = new GetNewsDetailInfoRequest(context, cmd);
        request.setId(REST_GET_DETAIL);
        request.setRestCallback(this);
        call(request.call());
    }

    public void like(SetNewsLikeFlagBySceneCommand cmd) {
        LikeNewsRequest request = new LikeNewsRequest(context, cmd);
        request.setId(REST_LIKE);
        request.setRestCallback(this);
        call(request.call());
    }

    public void listNews(ListNewsBySceneCommand cmd) {
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(context, cmd);
        request.setId(REST_LIST_NEWS);
        request.setRestCallback(this);
        call(request.call());
    }
    
    public void listNewsComments(ListNewsCommentCommand cmd) {
        ListNewsCommentsRequest request = new ListNewsCommentsRequest(context, cmd);
        request.setId(REST_LIST_COMMENTS);
        request.setRestCallback(this);
        call(request.call());
    }
    
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Reports the response as handled no matter what onComplete does with it.
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Unlike completion, error handling hands back onError's own result, so whatever onError
        // returns decides what is reported as handled.
        return onError(request, errorCode, errorMessage);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestState) {
        // RUNNING shows progress, while QUIT and DONE both hide it, so a request that quits clears
        // progress just like one that finishes. Any other state leaves progress as it is.
        switch (requestState) {
        case RUNNING:
            progressShow();
            break;

        case QUIT:
        case DONE:
            progressHide();
            break;

        default:
            break;
        }
    }
}
