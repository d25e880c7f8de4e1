package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.sdk.widget.LoadingFooter;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.news.GetNewsDetailInfoRestResponse;
import com.taltevo.rest.news.ListNewsCommentCommand;
import com.taltevo.rest.news.ListNewsCommentRestResponse;
import com.taltevo.rest.news.NewsCommentDTO;

import java.util.List;

class NewsInDetailActivityClosure2 extends NewsHandler {

    final NewsInDetailActivity activity;

    NewsInDetailActivityClosure2(NewsInDetailActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void call(Request request) {
        activity.executeRequest(request);
    }

    @Override
    public void cancel(Request request) {

        NewsInDetailActivity.access$200(activity).setRefreshing(false);
    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

        NewsInDetailActivity.access$200(activity).setRefreshing(false);
        activity.hideProgress();

    }

    @Override
    public void onComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ADD_COMMENT:

                NewsInDetailActivity.access$900(activity).setChildCount(NewsInDetailActivity.access$900(activity).getChildCount() + 1);
                NewsInDetailActivity.access$1000(activity).setText(String.valueOf(NewsInDetailActivity.access$900(activity).getChildCount()));
                NewsInDetailActivity.access$1100(activity);
                break;
            case REST_DELETE_COMMENT:
                NewsInDetailActivity.access$900(activity).setChildCount(
                        NewsInDetailActivity.access$900(activity).getChildCount() - 1 >= 0 ? NewsInDetailActivity.access$900(activity).getChildCount() - 1 : 0);
                NewsInDetailActivity.access$1000(activity).setText(String.valueOf(NewsInDetailActivity.access$900(activity).getChildCount()));
                NewsInDetailActivity.access$1100(activity);
                break;
            case REST_GET_DETAIL:
                NewsInDetailActivity.access$300(activity, ((GetNewsDetailInfoRestResponse) response).getResponse());
                NewsInDetailActivity.access$400(activity);
                break;
            case REST_LIKE:
                if (NewsInDetailActivity.access$900(activity).getLikeFlag() == null) {
                    NewsInDetailActivity.access$900(activity).setLikeFlag((byte) 0);
                }
                if (NewsInDetailActivity.access$900(activity).getLikeFlag() != null) {
                    if (NewsInDetailActivity.access$900(activity).getLikeFlag() == 2) {
                        NewsInDetailActivity.access$900(activity).setLikeFlag((byte) 0);
                        NewsInDetailActivity.access$900(activity).setLikeCount(
                                NewsInDetailActivity.access$900(activity).getLikeCount() - 1 >= 0 ? NewsInDetailActivity.access$900(activity).getLikeCount() - 1 : 0);

                    } else {
                        NewsInDetailActivity.access$900(activity).setLikeFlag((byte) 2);
                        NewsInDetailActivity.access$900(activity).setLikeCount(NewsInDetailActivity.access$900(activity).getLikeCount() + 1);
                    }
                    NewsInDetailActivity.access$1200(activity).setSelected(NewsInDetailActivity.access$900(activity).getLikeFlag() == 2 ? true : false);

                }
                NewsInDetailActivity.access$1200(activity).setSelected(NewsInDetailActivity.access$900(activity).getLikeFlag() != null
                        && NewsInDetailActivity.access$900(activity).getLikeFlag() == 2 ? true : false);
                NewsInDetailActivity.access$1200(activity).setText(String.valueOf(NewsInDetailActivity.access$900(activity).getLikeCount()));
                break;
            case REST_LIST_COMMENTS:
                NewsInDetailActivity.access$200(activity).setRefreshing(false);
                // a first page request replaces the current comments
                if (((ListNewsCommentCommand) request.getCommand()).getPageAnchor() == null) {
                    NewsInDetailActivity.access$500(activity).clear();
                }
                NewsInDetailActivity.access$602(activity, ((ListNewsCommentRestResponse) response).getResponse()
                        .getNextPageAnchor());

                List<NewsCommentDTO> commentlist = ((ListNewsCommentRestResponse) response).getResponse()
                        .getCommentList();
                if (commentlist == null) {
                    NewsInDetailActivity.access$700(activity).setState(LoadingFooter.State.TheEnd);
                } else if (commentlist.size() > 0) {
                    NewsInDetailActivity.access$500(activity).addAll(commentlist);
                    if (NewsInDetailActivity.access$600(activity) == null) {
                        NewsInDetailActivity.access$700(activity).setState(LoadingFooter.State.TheEnd);
                    } else {
                        NewsInDetailActivity.access$700(activity).setState(LoadingFooter.State.Idle);
                    }
                } else {
                    NewsInDetailActivity.access$700(activity).setState(LoadingFooter.State.TheEnd);
                }
                NewsInDetailActivity.access$800(activity).notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onError(RestRequestBase request, int error, String message) {

        NewsInDetailActivity.access$200(activity).setRefreshing(false);

        return false;
    }

    @Override
    public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        NewsInDetailActivity.access$1302(activity, listener);
        activity.startActivityForResult(intent, requestCode);
    }

}
