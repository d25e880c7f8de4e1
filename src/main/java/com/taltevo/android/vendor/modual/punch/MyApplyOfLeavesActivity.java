/*
 * Shows the user's own leave (absence) approval requests in a paged, pull-to-refresh list and
 * opens the leave-creation screen from a floating button. loadDataFromRemote sends a list request
 * carrying mPageAnchor, and onRestComplete passes the reply to onListApprovalRequestResponse,
 * which appends the rows and stores the next anchor. mPageAnchor is the shared state: while null,
 * a load is treated as the first page, so it decides whether the list is cleared, whether a
 * failure shows the full-screen error scene and whether the refresh spinner appears. A scroll
 * listener fetches the next page, and refresh resets the anchor to reload from the start.
 */
package com.taltevo.android.vendor.modual.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.approval.ListApprovalRequestBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.punch.adapter.MyApplyOfLeavesAdapter;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.ApprovalType;
import com.taltevo.rest.approval.BriefApprovalRequestDTO;
import com.taltevo.rest.approval.ListApprovalRequestBySceneCommand;
import com.taltevo.rest.approval.ListApprovalRequestBySceneResponse;
import com.taltevo.rest.ui.approval.ApprovalListApprovalRequestBySceneRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的请假列表的Activity
 */
public class MyApplyOfLeavesActivity extends BaseFragmentActivity implements View.OnClickListener,
        RestCallback, SwipeRefreshLayout.OnRefreshListener, UiSceneView.OnUiSceneRetryListener {

    /** 启动新建请假页面的requestCode */
    private static final int REQUEST_CODE_CREATE_ABSENCE = 1;
    /**
     * Id set on list requests so onRestComplete and the handler's onComplete can tell list replies
     * apart from other requests.
     */
    private static final int REST_ID_LIST_APPROVAL = 1;

    private UiSceneView mUiSceneView;
    private FrameLayout mLayoutContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PunchHandler mPunchHandler;

    /**
     * Null before a load means the first page is requested; after a reply, null means no next page
     * was returned, which stops scroll paging.
     */
    private Long mPageAnchor = null;
    /**
     * Blocks a second next-page load while one is running; it is set by the scroll listener and
     * cleared on DONE, QUIT and error.
     */
    private boolean mLoadingMore = false;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Refreshed on every scroll event and read once scrolling stops.
     */
    int lastVisibleItem;

    MyApplyOfLeavesAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place, followed by notifyDataSetChanged, so the
     * adapter keeps seeing the same list.
     */
    private List<BriefApprovalRequestDTO> mBriefApprovalRequests = new ArrayList<BriefApprovalRequestDTO>();

    public static void actionActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyApplyOfLeavesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_of_leaves);

        // Must run before initViews, because the adapter is built with mPunchHandler.
        prepare();

        initViews();
        initListeners();

        // The anchor is still null here, so the first page is requested.
        loadDataFromRemote();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped before any request code is checked, so super never
        // sees them.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CREATE_ABSENCE:
            // Request code 2003 is handled the same as a finished create-absence screen: the list
            // reloads from the first page.
            case 2003:
                refresh();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void prepare() {
        // Handler passed to the adapter: its requests go through this activity's executeRequest
        // and progress dialog. Any list-type completion reloads the first page, errors are
        // returned as unhandled, and cancel and requestForResult do nothing.
        mPunchHandler = new PunchHandler(this) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {}

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                switch (request.getId()) {
                    case REST_ID_LIST_APPROVAL:
                        // 请假列表重新刷新一遍数据
                        MyApplyOfLeavesActivity.this.refresh();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }
        };

    }

    private void initViews() {
        mLayoutContainer = (FrameLayout) findViewById(R.id.frame_container);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The scene view wraps the swipe layout inside the container and switches between the
        // empty, failed and loaded states.
        mUiSceneView = new UiSceneView(this, mSwipeRefreshLayout);
        mUiSceneView.setEmptyImage(R.drawable.ic_empty_page_yeah);
        mUiSceneView.setEmptyMsg(R.string.punch_leave_empty);
        mLayoutContainer.addView(mUiSceneView.getView());

        mAdapter = new MyApplyOfLeavesAdapter(this, mPunchHandler, mBriefApprovalRequests);
        mRecyclerView.setAdapter(mAdapter);
        // The load-more state stays stopped until a reply brings a non-null next anchor.
        mAdapter.setStopLoadingMore(true);
    }

    private void initListeners() {
        mUiSceneView.setOnRetryListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.floating_actions_button).setOnClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount()
                        && mPageAnchor != null && !mLoadingMore) {
                    // Reached only when scrolling is idle, the last item is visible (e.g. 20 items
                    // and last visible index 19, since 19 + 1 == 20), a next anchor exists and no
                    // load is running; the flag is set before the request to prevent duplicates.
                    mLoadingMore = true;
                    loadDataFromRemote();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cached here because onScrollStateChanged has no position of its own.
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.floating_actions_button:
                // 请假
                AskingForLeavesActivity.actionActivityForResult(this, REQUEST_CODE_CREATE_ABSENCE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always starts over from the first page.
        loadFirstPageFromRemote();
    }

    @Override
    public void onUiSceneRetry() {
        // Keeps the current anchor; after a first-page failure it is still null, so the first page
        // is retried.
        loadDataFromRemote();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LIST_APPROVAL:
                onListApprovalRequestResponse(request, response);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Spinner and paging flag are reset for every failure so later loads are not blocked.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
        boolean handler = true;
        // A first-page failure shows the error scene and returns true; a next-page failure keeps
        // the rows already shown and returns false, leaving the error unclaimed.
        if (mPageAnchor == null) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        } else {
            handler = false;
        }
        return handler;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // The spinner is shown only for first-page loads, not for next-page loads.
                if (mPageAnchor == null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                break;

            case DONE:
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingMore = false;
                break;

            // Handled like DONE, but a first-page load that quits also shows the error scene.
            case QUIT:
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingMore = false;
                if (mPageAnchor == null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;
            default:
                break;
        }
    }

    /** 加载'我去请假'列表数据 */
    final void loadDataFromRemote() {
        // The command asks for absence requests in the current scene, starting at mPageAnchor.
        ListApprovalRequestBySceneCommand cmd = new ListApprovalRequestBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setApprovalType(ApprovalType.ABSENCE.getCode());
        cmd.setPageAnchor(mPageAnchor);
        ListApprovalRequestBySceneRequest request = new ListApprovalRequestBySceneRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_LIST_APPROVAL);
        // call() builds the request that executeRequest runs; the reply comes back through the
        // callbacks of this activity.
        executeRequest(request.call());
    }

    private void loadFirstPageFromRemote() {
        mPageAnchor = null;
        loadDataFromRemote();
    }

    final void refresh() {
        // Spinner is turned on here because this path is started by code rather than by a swipe
        // gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageFromRemote();
    }

    /**
     * 处理“我去请假”数据
     */
    private void onListApprovalRequestResponse(RestRequestBase request, RestResponseBase response) {
        ApprovalListApprovalRequestBySceneRestResponse approvalResponse = (ApprovalListApprovalRequestBySceneRestResponse) response;
        ListApprovalRequestBySceneResponse origin = approvalResponse.getResponse();
        // With no payload, a first-page load shows the error scene; otherwise the rows and anchor
        // are left as they were.
        if (origin == null) {
            if (mPageAnchor == null) {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            }
            return;
        }

        // Only a first-page reply clears the list, so a refresh replaces the rows and a next page
        // appends to them; this must be checked before the anchor below is overwritten.
        if (mPageAnchor == null) {
            mBriefApprovalRequests.clear();
        }

        // E.g. if the first page returns anchor 42, the next scroll load sends 42; a null anchor
        // ends paging.
        mPageAnchor = origin.getNextPageAnchor();
        if (null != origin.getApprovalRequestList()) {
            mBriefApprovalRequests.addAll(origin.getApprovalRequestList());
        }
        mAdapter.notifyDataSetChanged();
        // The load-more state is stopped exactly when no next anchor exists.
        mAdapter.setStopLoadingMore(mPageAnchor==null);
        // An empty combined list shows the empty-page image and message instead of the list.
        mUiSceneView.updateUIStatus(mBriefApprovalRequests.size()==0 ? UiSceneView.UiScene.EMPTY : UiSceneView.UiScene.LOADING_SUCCESS);
    }

}
