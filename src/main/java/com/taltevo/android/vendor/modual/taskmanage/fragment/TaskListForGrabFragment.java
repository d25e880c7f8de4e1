/*
 * Shows a paged list of grab-option task posts for one community by pairing a network request,
 * whose results are cached in a content provider, with a CursorLoader that reads those cached post
 * rows back into the list. The loader's selection matches the api key of a request built from the
 * current command, and it is restarted whenever the provider reports a change on the post URI.
 * Request callbacks update the page anchor, the swipe indicator and the loading footer.
 * Pull-to-refresh and the first load reset the anchor to null, while a touch scroll reaching the
 * list's end requests the next page.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.rest.org.ListGrabTaskTopicsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

public class TaskListForGrabFragment extends BaseFragment implements RestCallback,
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys written by actionActivity and read back by parseArguments.
     */
    private static final String KEY_COMMUNITY_ID = "community_id";
    private static final String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";

    /**
     * Loader id matched in onCreateLoader; its value space is separate from the REST id below even
     * though both are 1.
     */
    private static final int LOADER_ID_TASK_FOR_GRAB = 1;


    private PostAdapter mAdapter;

    private PlayVoice mPlayVoice;
    private PostHandler mPostHandler;
    private ChangeNotifier mNotifier;

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set on each list request and checked in onRestComplete and generateApiKey to recognise that
     * request.
     */
    private static final int REST_ID_LIST_GRAB_TASK_POSTS = 1;

    /**
     * Null asks for the first page; onRestComplete replaces it with the anchor the server
     * returned, and generateCommand sends it with the next request.
     */
    private Long mPageAnchor;

    /**
     * Fixed to GRAB here; its code is sent in every command and passed to the post detail screen.
     */
    private Option mOption = Option.GRAB;
    private long mCommunityId;
    private EntrancePrivilege mEntrancePrivilege;

    public TaskListForGrabFragment() {
    }

    /**
     * A null community id is stored as 0, the same default parseArguments uses when reading it.
     */
    public static void actionActivity(Context context, Long communityId,
                                      String entranceEntrancePrivilege) {
        Bundle args = new Bundle();
        args.putLong(KEY_COMMUNITY_ID, communityId == null ? 0 : communityId);
        args.putString(KEY_ENTRANCE_PRIVILEGE, entranceEntrancePrivilege);
        FragmentLaunch.launch(context, TaskListForGrabFragment.class.getName(), args);
    }

    /**
     * Raw LoaderCallbacks overload; the cast holds because onCreateLoader only creates
     * CursorLoaders, so it hands off to the typed overload below.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_list_for_grab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews needs mPostHandler for the adapter, and initData needs the list
        // and footer that initViews sets up.
        parseArguments();
        initPostHandler();
        initViews();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Releases the voice player and unregisters the notifier before the view goes away,
        // nulling each so a repeated call skips it.
        if (null == mPlayVoice) {
        } else {
            mPlayVoice.quit();
            mPlayVoice = null;
        }

        if (null == mNotifier) {
        } else {
            mNotifier.unregister();
            mNotifier = null;
        }

        super.onDestroyView();
    }

    /**
     * Expects arguments to be present; without a privilege string mEntrancePrivilege stays null,
     * which is sent as null in the command and as an empty string to the detail screen.
     */
    private void parseArguments() {
        Bundle args = getArguments();
        mCommunityId = args.getLong(KEY_COMMUNITY_ID, 0);

        String entrancePrivilege = args.getString(KEY_ENTRANCE_PRIVILEGE);
        if (Utils.isNullString(entrancePrivilege)) {
        } else {
            mEntrancePrivilege = EntrancePrivilege.fromCode(entrancePrivilege);
        }
    }

    private void initPostHandler() {

        mPlayVoice = TaltevoApp.getPlayVoice();

        // Routes the adapter's requests and progress display through this fragment; cancel, result
        // requests and completion are no-ops, and onError returns false.
        mPostHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int code) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errno, String description) {
                return false;
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }
        };
    }

    private void initViews() {

        setTitle(R.string.task_manage_action_grab);

        mListView = (ListView) findViewById(R.id.listview);

        mLoadingFooter = new LoadingFooter(getActivity());
        // Adding the footer before setAdapter matters because older Android versions reject
        // addFooterView after an adapter is set.
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(true);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        initListener();
    }

    private void initData() {

        // The notifier is registered and the loader started before the first fetch, so cache
        // writes from that fetch reach the list.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();
        getLoaderManager().initLoader(LOADER_ID_TASK_FOR_GRAB, null, this);

        loadFirstPageAndScrollToTop();
    }

    private void initListener() {

        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnScrollListener(onScrollListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row has no data item, so tapping it yields null and is ignored.
            Post post = (Post) mListView.getItemAtPosition(position);
            if (post == null) {
                return;
            }

            PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(),
                    post.getPostDTO().getId(), mOption.getCode(), mEntrancePrivilege == null ? ""
                            : mEntrancePrivilege.getCode());
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        // True only between a touch scroll and the next idle state; a fling leaves it unchanged,
        // so a fling that follows a touch still counts as user scrolling.
        private boolean isUserOperation;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isUserOperation = false;
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isUserOperation = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!isUserOperation) {
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            // Proceeds only when the last row is visible, e.g. 20 posts plus the footer give a
            // total of 21, and first 15 with 6 visible reaches 21.
            if ((firstVisibleItem + visibleItemCount) < totalItemCount) {
                return;
            }

            if (0 == totalItemCount) {
                return;
            }
            // A list holding only the footer, e.g. a total of 1 with 0 headers and 1 footer, has
            // nothing to page from.
            if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                return;
            }
            if (mAdapter.getCount() <= 0) {
                // invalid state
                return;
            }

            // The Loading state set by onRestStateChanged while running makes the guard above
            // block duplicate page requests.
            listGrabTaskTopics();

        }
    };

    /**
     * Built from the current fields, so the fetch and the loader's api key both reflect the same
     * community, option, privilege and anchor.
     */
    private ListTaskPostsCommand generateCommand() {
        ListTaskPostsCommand cmd = new ListTaskPostsCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(mPageAnchor);
        cmd.setOption(mOption.getCode());
        cmd.setCommunityId(mCommunityId);
        cmd.setEntrancePrivilege(mEntrancePrivilege == null ? null : mEntrancePrivilege.getCode());
        return cmd;
    }

    private void listGrabTaskTopics() {
        ListGrabTaskTopicsRequest request = new ListGrabTaskTopicsRequest(getActivity(), generateCommand());
        request.setId(REST_ID_LIST_GRAB_TASK_POSTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        boolean isEmpty = false;
        boolean noMore = false;

        // noMore, isEmpty and the anchor change only for the list request id; any other id leaves
        // the footer Idle.
        mSwipeRefreshLayout.setRefreshing(false);

        switch (request.getId()) {
            case REST_ID_LIST_GRAB_TASK_POSTS:
                noMore = !((ListGrabTaskTopicsRequest) request).isHasNext();
                mPageAnchor = ((ListGrabTaskTopicsRequest) request).getNextPageAnchor();
                isEmpty = ((ListGrabTaskTopicsRequest) request).isEmpty();
                break;
        }

        // Only an empty result clears the list directly; non-empty rows arrive through the loader
        // once the cache changes.
        if (isEmpty) {
            mAdapter.changeCursor(null);
        }

        // When the server reports no next page, TheEnd stops onScroll from requesting more until a
        // refresh resets the footer.
        mLoadingFooter.setState(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String description) {
        // Error state also blocks neither refresh nor paging, since onScroll only checks Loading
        // and TheEnd.
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // RUNNING shows the footer spinner; DONE and QUIT stop the swipe indicator and return the
        // footer to Idle.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    /**
     * Resetting the footer to Idle re-enables paging after TheEnd, and the null anchor makes the
     * request fetch the first page.
     */
    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;

        listGrabTaskTopics();
    }

    /**
     * Builds a throwaway request only to read its api key; an unknown id gives an empty string.
     */
    private String generateApiKey(int requestId) {

        String keyString = "";

        switch (requestId) {
            case REST_ID_LIST_GRAB_TASK_POSTS:
                ListTaskPostsCommand cmd = generateCommand();
                ListGrabTaskTopicsRequest request = new ListGrabTaskTopicsRequest(getActivity(), cmd);
                keyString = request.getApiKey();
                break;
        }

        return keyString;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Restarting, not just reloading, rebuilds the selection so it uses the api key from the
        // current command.
        getLoaderManager().restartLoader(LOADER_ID_TASK_FOR_GRAB, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader loader = null;

        // Newest posts first by their create time.
        String sortOrder = "create_time DESC ";
        String selection = null;

        switch (id) {
            case LOADER_ID_TASK_FOR_GRAB:
                // Selects only cached posts stored under the same api key as the current list
                // request.
                selection = "api_key = '" + generateApiKey(REST_ID_LIST_GRAB_TASK_POSTS) + "'";
                loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST,
                        PostCache.PROJECTION, selection, null, sortOrder);
                break;
        }

        // Stays null for any id other than the grab-task loader.
        return loader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter shows whatever rows the latest cursor holds.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so it stops using data the loader is releasing.
        mAdapter.changeCursor(null);
    }
}
