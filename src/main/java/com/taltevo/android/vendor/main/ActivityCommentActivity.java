/*
 * Shows the comments of one forum post, passed in as JSON, page by page, and lets the user post a
 * new comment from the keyboard's send action or report a comment by long-pressing it. onCreate
 * parses the post, wires the list, adapter, swipe-to-refresh and empty/failed scene, then loads
 * the first page. Pull-to-refresh, scrolling to the end and the adapter's refresh callback all
 * send the same list request, and they share mPageAnchor as the paging state. Replies come back
 * through the three RestCallback methods, which pick their branch by request id. mCommentModified
 * records whether comments changed, so that up navigation can return RESULT_OK to a caller that
 * started this screen for a result.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.report.ReportAcitvity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.rest.forum.ListTopicCommentsRequest;
import com.taltevo.android.rest.forum.NewCommentRequest;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.widget.decorator.DividerItemDecoration;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.ToastManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicCommentsRestResponse;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, RestCallback,
        ActivityCommentAdapter.OnCommentRefresh, TextView.OnEditorActionListener, ActivityCommentAdapter.OnItemClickListener,
        ActivityCommentAdapter.OnItemLongClickListener {

    private static final String TAG = ActivityCommentActivity.class.getSimpleName();

    /**
     * Request ids route replies in onRestComplete, onRestError and onRestStateChanged, so the two
     * values must stay distinct.
     */
    private static final int LIST_TOPIC_COMMENT = 1000;
    private static final int NEW_COMMENT_REQUEST_ID = 1001;
    /**
     * Only menu id in the long-press dialog; any other id reaching the click handler throws
     * IllegalArgumentException.
     */
    private static final int CONTEXT_MENU_REPORT = 1;

    /**
     * Both launchers write the post JSON under this key and onCreate reads it back, so all three
     * must agree.
     */
    private static final String KEY_EXTRA_DATA = "data";

    private UserInfo mUserInfo;
    private CircleImageView mImgCircleAvatar;
    private EditText mEditText;
    private RecyclerView mRecyclerView;
    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    ActivityCommentAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayoutManager mLayoutManager;

    /**
     * Handed to the adapter at construction; this activity clears or appends to it and then
     * notifies the adapter.
     */
    private List<PostDTO> mPosts = new ArrayList<>();
    /**
     * Null means fetch from the first page. It is set from each list reply and reset to null by a
     * pull-to-refresh or a comment refresh.
     */
    private Long mPageAnchor;
    /**
     * The list request whose reply is still awaited; replies from any older list request are
     * ignored.
     */
    private ListTopicCommentsRequest mListRequest;
    private Long mForumId;
    private Long mPostId;
    private PostDTO mPostDTO;

    private InputMethodManager mInputMethodManager;
    /**
     * Set after a successful new comment or an adapter refresh; read only when the user navigates
     * up.
     */
    private boolean mCommentModified = false;

    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, ActivityCommentActivity.class);
        intent.putExtra(KEY_EXTRA_DATA, data);
        context.startActivity(intent);
    }

    /**
     * Use this launcher when the caller needs to know, through RESULT_OK, whether comments
     * changed.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode, String data){
        Intent intent = new Intent(fragment.getActivity(), ActivityCommentActivity.class);
        intent.putExtra(KEY_EXTRA_DATA, data);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_activity);

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        String data = intent.getStringExtra(KEY_EXTRA_DATA);

        // The forum and post ids taken here feed every list request, and the parsed post also
        // supplies the fields of a new comment.
        mPostDTO = GsonHelper.fromJson(data, PostDTO.class);
        mForumId = mPostDTO.getForumId();
        mPostId = mPostDTO.getId();

        mLayoutRoot = (FrameLayout) findViewById(R.id.layout_root);//为空处理使用
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new ActivityCommentAdapter(this, mPosts);
        mAdapter.setOnCommentRefresh(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);


        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnRecyclerViewScrollListener);
        // The scene view wraps the swipe layout and is added to the root, so it can swap the list
        // for an empty, loading-failed or success state.
        mUiSceneView = new UiSceneView(this, mSwipeRefreshLayout);
        mLayoutRoot.addView(mUiSceneView.getView());

        mImgCircleAvatar = (CircleImageView) findViewById(R.id.img_circle_avatar);
        // The cached user is dereferenced at once for the avatar, so a cached user must already
        // exist.
        mUserInfo = UserCacheSupport.get(this);
        RequestManager.applyPortrait(mImgCircleAvatar, R.drawable.default_avatar_person, mUserInfo.getAvatarUrl());

        mEditText = (EditText) findViewById(R.id.et_comment);
        mEditText.setOnEditorActionListener(this);
        // mPageAnchor is still null here, so the reply clears the list and fills in the first
        // page.
        listTopicComment();//获取评论数据
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only after a change does this set RESULT_OK and finish; otherwise home is left
                // to the base class.
                if (mCommentModified) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action is consumed; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            addNewComment();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onRefresh() {
        // Clearing the anchor makes the next reply replace the list rather than append to it.
        mPageAnchor = null;
        listTopicComment();
    }


    final void listTopicComment() {
        ListTopicCommentCommand cmd = new ListTopicCommentCommand();
        cmd.setForumId(mForumId);
        cmd.setTopicId(mPostId);
        cmd.setPageAnchor(mPageAnchor);
        cmd.setPageSize(10);
        ListTopicCommentsRequest request = new ListTopicCommentsRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(LIST_TOPIC_COMMENT);
        mListRequest = request;
        // The anchor travels with the request, and onRestComplete reads it from there, because the
        // field may change before the reply arrives.
        executeRequest(request.call());
    }

    private void addNewComment() {
        String commentText = mEditText.getText().toString().trim();
        // Text is trimmed first, so whitespace-only input shows a toast and sends nothing.
        if (TextUtils.isEmpty(commentText)) {
            ToastManager.show(this, "评论点什么");
            return;
        }
        newComment(commentText);
    }

    private void newComment(String text) {
        NewCommentCommand cmd = new NewCommentCommand();
        cmd.setForumId(mPostDTO.getForumId());
        cmd.setTopicId(mPostDTO.getId());
        // Parent id and content type come from the post itself, not from a tapped comment; the
        // reply prefix set in onItemClick is just part of the text.
        cmd.setParentId(mPostDTO.getParentPostId());
        cmd.setContentType(mPostDTO.getContentType());
        cmd.setContent(text);

        NewCommentRequest request = new NewCommentRequest(this, cmd, null);
        request.setId(NEW_COMMENT_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private RecyclerView.OnScrollListener mOnRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads the next page when scrolling stops with the last adapter position visible. For
            // example, with 11 items, lastVisibleItem 10 triggers a request unless the adapter
            // says there is nothing more to load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                if (mAdapter.isStopLoadingMore() || mListRequest != null) {

                } else {
                    listTopicComment();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Tracked on every scroll, because the state-change callback gets no position.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Last visible adapter position, written by the scroll listener and read when scrolling goes
     * idle.
     */
    int lastVisibleItem;

    @Override
    public void onItemClick(int position, PostDTO postDTO) {
        // Clicks are ignored without a forum id. In the default forum, replying needs a permission
        // check, and the click stops there if it fails.
        if (mForumId == null) {
            return;
        }
        long forumId = mForumId;
        if (forumId == ForumHelper.getDefaultForumId()) {
            //用户点击楼层回复,需要判断用户权限
            if (!accessVerify()) {
                return;
            }
        }
        // Prefills a reply prefix with the commenter's nickname, puts the caret after it and
        // forces the keyboard open.
        String desc = String.format("回复 #%s# :", postDTO.getCreatorNickName());
        mEditText.setText(desc);
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.length());
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onItemLongClick(int position, final PostDTO postDTO) {

        // A null comment is ignored. The dialog offers only a report entry, which reports the
        // clicked comment's id as a topic.
        if (postDTO != null) {
            ArrayList<MenuDialogItem> menuItems = new ArrayList<MenuDialogItem>();
            menuItems.add(new MenuDialogItem(CONTEXT_MENU_REPORT, getString(R.string.menu_report)));

            MenuDialog dialog = new MenuDialog(this);
            dialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                @Override
                public void OnMenuClick(int id, MenuDialogItem item) {

                    switch (item.id) {
                        case CONTEXT_MENU_REPORT:
                            ReportAcitvity.actionActivity(ActivityCommentActivity.this, ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_TOPIC, postDTO.getId());
                            break;
                        default:
                            throw new IllegalArgumentException(getString(R.string.type_unsupported) + item);
                    }
                }
            });
            dialog.setMenu(menuItems);
            dialog.show();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case LIST_TOPIC_COMMENT:
                if (request != mListRequest) {
                    break;
                }
                mListRequest = null;
                ListTopicCommentsRestResponse listTopicCommentsRes = (ListTopicCommentsRestResponse) response;
                ListPostCommandResponse listPostCommandResponse = listTopicCommentsRes.getResponse();
                ListTopicCommentsRequest listTopicCommentsRequest = (ListTopicCommentsRequest) request;

                // An anchor of null marks the first page, so the old list is cleared and a refresh
                // replaces it.
                if (listTopicCommentsRequest.getCurrentPageAnchor() == null) {
                    mPosts.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (listPostCommandResponse != null) {
                    mPageAnchor = listPostCommandResponse.getNextPageAnchor();
                    // A null next anchor means the last page has been reached, which stops the
                    // scroll listener from loading more.
                    mAdapter.setStopLoadingMore(mPageAnchor == null);
                    if (listPostCommandResponse.getPosts() != null) {
                        mPosts.addAll(listPostCommandResponse.getPosts());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (listTopicCommentsRequest.getCurrentPageAnchor() != null) {

                } else {
                    // Only a first-page reply decides emptiness: at most one adapter item shows
                    // the empty scene.
                    if (mAdapter.getItemCount() > 1) {

                    } else {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }
                }
                break;
            case NEW_COMMENT_REQUEST_ID:
                // After a successful post, the input is cleared, the list reloads from the first
                // page and the change is recorded for the result.
                mEditText.setText("");
                onRefresh();
                mCommentModified = true;
                break;
        }
        // Every reply is reported as handled, whatever its id.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case LIST_TOPIC_COMMENT:
                // A failed list load stops the spinner. The failed scene appears only when the
                // list holds at most one item, and only that path returns true.
                if (request == mListRequest) {
                    mListRequest = null;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (mAdapter.getItemCount() > 1) {

                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case LIST_TOPIC_COMMENT:
                switch (state) {
                    // On DONE the spinner stops and the list is shown. On QUIT the failed scene is
                    // shown if the list holds at most one item.
                    case DONE:
                        mSwipeRefreshLayout.setRefreshing(false);
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        break;
                    case QUIT:
                        if (request == mListRequest) {
                            mListRequest = null;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mAdapter.getItemCount() > 1) {
                        } else {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        }
                        break;
                }
        }
    }

    @Override
    public void onCommentRefresh() {
        // The adapter asked for a reload: the change is recorded and the list is fetched again
        // from the first page.
        mCommentModified = true;
        mPageAnchor = null;
        listTopicComment();
    }

    /**
     * 判断用户是否有权限
     */
    private boolean accessVerify() {
        // Checks the SERVICE access right; onItemClick calls this only for posts in the default
        // forum.
        return AccessController.verify(this, Access.SERVICE);
    }

}
