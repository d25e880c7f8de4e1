/*
 * Shows a news item's detail and its paged comments in one list, with the detail as the list
 * header and a loading footer below. On create, it requests the detail and the first comment page
 * through a NewsHandler, whose onComplete updates state by request id. Adding or deleting a
 * comment adjusts the count and reloads the first page, and a like toggles the flag and count
 * locally. Comment pages either replace or extend the list. Scrolling to the end loads the next
 * page by the server's anchor, with loadingMore blocking duplicate requests.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.news.GetNewsDetailInfoCommand;
import com.taltevo.rest.news.GetNewsDetailInfoResponse;
import com.taltevo.rest.news.GetNewsDetailInfoRestResponse;
import com.taltevo.rest.news.ListNewsCommentCommand;
import com.taltevo.rest.news.ListNewsCommentRestResponse;
import com.taltevo.rest.news.NewsCommentDTO;
import com.taltevo.rest.ui.news.AddNewsCommentBySceneCommand;
import com.taltevo.rest.ui.news.SetNewsLikeFlagBySceneCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * One news item: its title, source and text, its likes, and its comments below, where the reader
 * can add one.
 */
public class NewsInDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String KEY_NEWS_TOKEN = "key_news_token";

    private String newsToken;
    /**
     * Last loaded detail; it is null until the detail reply arrives, and like and send clicks are
     * ignored until then.
     */
    private GetNewsDetailInfoResponse detail;
    /**
     * Anchor for the next comments page from the last reply; null means no more pages and stops
     * scroll loading.
     */
    private Long nextPageAnchor;
    /**
     * True while a next-page request is in flight; it is cleared on that reply or on a
     * comment-list error, so scrolling near the end sends only one request.
     */
    private boolean loadingMore;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<NewsCommentDTO> comments = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingFooter loadingFooter;
    private NewsCommentAdapter adapter;
    private TextView tvTitle;
    private TextView tvSource;
    private TextView tvContent;
    private TextView tvLike;
    private TextView tvCommentCount;
    private EditText etComment;
    /**
     * Listener stored by requestForResult; it receives the next activity result once and is then
     * cleared.
     */
    private RequestHandler.OnRequestForResultListener requestForResultListener;

    private NewsHandler handler = new NewsHandler(this) {

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            // A cancelled request only stops the refresh spinner.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
            swipeRefreshLayout.setRefreshing(false);
            hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            switch (request.getId()) {
                case REST_ADD_COMMENT:
                    // The count is raised locally, then the first page is reloaded so the new
                    // comment appears.
                    detail.setChildCount(detail.getChildCount() + 1);
                    tvCommentCount.setText(String.valueOf(detail.getChildCount()));
                    loadComments();
                    break;
                case REST_DELETE_COMMENT:
                    // The decrement is floored at 0. Example: a count of 3 becomes 2, and 0 stays
                    // 0.
                    detail.setChildCount(detail.getChildCount() - 1 >= 0 ? detail.getChildCount() - 1 : 0);
                    tvCommentCount.setText(String.valueOf(detail.getChildCount()));
                    loadComments();
                    break;
                case REST_GET_DETAIL:
                    detail = ((GetNewsDetailInfoRestResponse) response).getResponse();
                    showDetail();
                    break;
                case REST_LIKE:
                    // The reply is not read; the local flag toggles between 2, shown as liked, and
                    // 0, and the count moves by one with a floor of 0. Example: flag 2 and count 5
                    // become flag 0 and count 4; a null flag is treated as 0, so it becomes 2 and
                    // the count rises by one.
                    if (detail.getLikeFlag() == null)
                        detail.setLikeFlag((byte) 0);
                    if (detail.getLikeFlag() != null) {
                        if (detail.getLikeFlag() == 2) {
                            detail.setLikeFlag((byte) 0);
                            detail.setLikeCount(detail.getLikeCount() - 1 >= 0 ? detail.getLikeCount() - 1 : 0);
                        } else {
                            detail.setLikeFlag((byte) 2);
                            detail.setLikeCount(detail.getLikeCount() + 1);
                        }
                        tvLike.setSelected(detail.getLikeFlag() == 2);
                    }
                    tvLike.setSelected(detail.getLikeFlag() != null && detail.getLikeFlag() == 2);
                    tvLike.setText(String.valueOf(detail.getLikeCount()));
                    break;
                case REST_LIST_COMMENTS:
                    swipeRefreshLayout.setRefreshing(false);
                    loadingMore = false;
                    // a first page request replaces the current comments
                    if (((ListNewsCommentCommand) request.getCommand()).getPageAnchor() == null) {
                        comments.clear();
                    }
                    // The anchor is taken even from an empty page, so a null anchor ends scroll
                    // loading.
                    nextPageAnchor = ((ListNewsCommentRestResponse) response).getResponse().getNextPageAnchor();

                    List<NewsCommentDTO> commentList = ((ListNewsCommentRestResponse) response).getResponse().getCommentList();
                    // The footer goes Idle only when this page had comments and another anchor
                    // exists; a null or empty page, or a null anchor, shows TheEnd.
                    if (commentList == null) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else if (commentList.size() > 0) {
                        comments.addAll(commentList);
                        if (nextPageAnchor == null) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onError(RestRequestBase request, int error, String message) {
            // Errors stop the spinner, and only comment-list errors release loadingMore, so a
            // later scroll can try again.
            swipeRefreshLayout.setRefreshing(false);
            if (request.getId() == REST_LIST_COMMENTS)
                loadingMore = false;
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            requestForResultListener = listener;
            startActivityForResult(intent, requestCode);
        }
    };

    /**
     * Starts the screen for one news token, the only value it reads from the intent.
     */
    public static void actionActivity(Context context, String newsToken) {
        Intent intent = new Intent(context, NewsInDetailActivity.class);
        intent.putExtra(KEY_NEWS_TOKEN, newsToken);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_in_detail);
        newsToken = getIntent().getStringExtra(KEY_NEWS_TOKEN);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads only the first comment page; the detail is not requested again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_shots);
        View header = View.inflate(this, R.layout.news_in_detail_header, null);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvSource = (TextView) header.findViewById(R.id.tv_desc);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        tvLike = (TextView) header.findViewById(R.id.tv_news_like);
        tvCommentCount = (TextView) header.findViewById(R.id.tv_news_comment_count);
        tvLike.setOnClickListener(this);
        // The header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(header);
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView());
        adapter = new NewsCommentAdapter(this, listView, comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer. Example: 1 header, 10 comments
                // and 1 footer give 12, so the load fires once first+visible reaches 12, i.e. the
                // footer is on screen.
                if (nextPageAnchor != null && !loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount)
                    loadMoreComments();
            }
        });

        etComment = (EditText) findViewById(R.id.et_comment);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(this);

        GetNewsDetailInfoCommand cmd = new GetNewsDetailInfoCommand();
        cmd.setNewsToken(newsToken);
        // The detail and the first comment page are requested together, and their replies are
        // handled independently of each other's order.
        handler.getDetail(cmd);
        loadComments();
    }

    private void showDetail() {
        if (detail == null)
            return;
        setTitle(detail.getTitle());
        tvTitle.setText(detail.getTitle());
        // Source and formatted publish time share one line, separated by two spaces.
        tvSource.setText(detail.getSourceDesc() + "  " + TimeUtils.format4Post(detail.getPublishTime()));
        tvContent.setText(detail.getContent());
        tvLike.setSelected(detail.getLikeFlag() != null && detail.getLikeFlag() == 2);
        tvLike.setText(String.valueOf(detail.getLikeCount()));
        tvCommentCount.setText(String.valueOf(detail.getChildCount()));
    }

    /**
     * No page anchor is set, so the reply replaces the current list.
     */
    private void loadComments() {
        ListNewsCommentCommand cmd = new ListNewsCommentCommand();
        cmd.setNewsToken(newsToken);
        handler.listNewsComments(cmd);
    }

    private void loadMoreComments() {
        // The flag is set before sending so further scroll callbacks skip until the reply or an
        // error clears it.
        loadingMore = true;
        ListNewsCommentCommand cmd = new ListNewsCommentCommand();
        cmd.setNewsToken(newsToken);
        cmd.setPageAnchor(nextPageAnchor);
        handler.listNewsComments(cmd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_news_like) {
            if (detail == null)
                return;
            SetNewsLikeFlagBySceneCommand cmd = new SetNewsLikeFlagBySceneCommand();
            cmd.setSceneToken(SceneHelper.getToken());
            cmd.setNewsToken(newsToken);
            // Requests the opposite of the current state: 0 when liked (flag 2), otherwise 2.
            cmd.setLike(detail.getLikeFlag() != null && detail.getLikeFlag() == 2 ? (byte) 0 : (byte) 2);
            handler.like(cmd);
        } else if (v.getId() == R.id.btn_send) {
            String text = etComment.getText().toString().trim();
            // Blank text or a missing detail sends nothing; otherwise the field is cleared before
            // the request is made.
            if (TextUtils.isEmpty(text) || detail == null)
                return;
            etComment.setText("");
            AddNewsCommentBySceneCommand cmd = new AddNewsCommentBySceneCommand();
            cmd.setSceneToken(SceneHelper.getToken());
            cmd.setNewsToken(newsToken);
            cmd.setContentType("text");
            cmd.setContent(text);
            handler.addComment(cmd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending listener from requestForResult takes the result and is cleared first so it
        // gets it only once; without one, the base class handles it.
        if (requestForResultListener != null) {
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
