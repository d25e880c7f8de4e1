/*
 * Shows a paged list of forum posts for the currently selected topic filter, with a filter header,
 * a loading footer, pull-to-refresh and a floating menu for creating topics, activities and votes.
 * Pages are fetched with ListFilterTopicsRequest using a next-page anchor. The list itself is
 * filled by a CursorLoader over the post cache, selected by the request's api key, so the network
 * reply and the on-screen rows meet only through that cache. The LoadingFooter state (Idle,
 * Loading, TheEnd, Error) acts as the shared gate that decides when another page may be requested.
 * Cache-change notifications, network recovery, a local broadcast and context changes each reset
 * or reload this state.
 */
package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.rest.forum.ListFilterTopicsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionMenu;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.AddActivityActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.view.TopicFilterView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.List;

/**
 * 这个 InfoFlowFragment 只是主页的一个中间层 Fragment，但里面包括的业务为
 * 话题（forum）以及活动（activity）！！
 *
 */
public class InfoFlowFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener,
        TaltevoApp.OnContextChangedListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, TopicFilterView.OnFilterChanged, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, MainFragment.OnCurrentPageListener {
    private static final String TAG = InfoFlowFragment.class.getSimpleName();

    public static InfoFlowFragment newInstance() {
        InfoFlowFragment fragment = new InfoFlowFragment();

        return fragment;
    }

    /**
     * The loader id and the REST request id both equal 1 but never collide. The first is used only
     * with the LoaderManager; the second is matched only against request ids in onRestComplete and
     * generateApiKey.
     */
    private static final int LOADER_ID_POSTS = 1;
    private static final int REST_LOAD_FILTERS_POSTS = 1;

    private View mView;

    private ListView mListView;
    private PostAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingFooter mLoadingFooter;
    private PlayVoice mPlayVoice;
    private ChangeNotifier mObserver;
    private PostHandler mPostHandler;
    private TopicFilterView topicFilterView;
    private TopicFilterDTO mCurrentItem;

    /**
     * A null anchor requests the first page. Each reply replaces it with the next anchor.
     */
    private Long mPageAnchor = null;
    /**
     * Set from each reply. onRestComplete uses it to choose between the Idle footer, which allows
     * more loads, and TheEnd, which stops them.
     */
    private boolean mHasNext = true;

    private FloatingActionMenu mFloatingActionsMenu;
    /**
     * True from a touch scroll until the list goes idle. Because the fling state falls into the
     * default branch and leaves it unchanged, a fling that follows a touch keeps it true.
     */
    private boolean isUserOperation;
    /**
     * Holds the first visible row, header included, from the last onScroll call. A value of 0
     * means the filter header is at the top.
     */
    private int mPreviousVisibleItem;
    private View emptyView;
    /**
     * Stored by FragmentPostHandler.requestForResult and consumed once in onActivityResult.
     */
    RequestHandler.OnRequestForResultListener mRequestForResultListener;

    public InfoFlowFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_info_flow, container, false);
        // On API 19 and above, the content is pushed down by the action bar height plus the status
        // bar height. Older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity = getActivity();
            mView.setPadding(0, DensityUtils.getActionBarHeight(activity) + DensityUtils.getStatusBarHeight(activity), 0, 0);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parseArguments();

        // Order matters here: initData builds the adapter from mPostHandler and attaches it to the
        // list found in initViews, so both of those must run first.
        initPostHandler();
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered weakly, so the mNetStateListener field is what keeps it
        // alive. Network recovery only triggers a reload between onResume and onPause.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Tears down what onViewCreated set up: the filter view, the voice player, the cache
        // observer, the adapter observer and the local broadcast receiver.
        if (topicFilterView != null) {
            topicFilterView.destroy();
        }
        if (mPlayVoice != null) {
            mPlayVoice.quit();
            mPlayVoice = null;
        }
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        if (mDataSetObserver != null && mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (mRefreshPostListReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so each stored listener receives at most
        // one result. Any listener stored during the call is kept for the next result.
        if(mRequestForResultListener != null){
            RequestHandler.OnRequestForResultListener listener = mRequestForResultListener;
            mRequestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {

        // The create actions run only when the AUTH check returns true; otherwise the click does
        // nothing here.
        boolean shouldLogin = AccessController.verify(getActivity(), Access.AUTH);
        if (shouldLogin) {
            switch (view.getId()){
                case R.id.fab_topic:
                    //跳转到话题
                    PostEditorActivity.actionActivity(getActivity(), PostCategory.GENERAL, 0L, ForumConstant.DEFAULT_FORUM);
                    mFloatingActionsMenu.close(true);
                    break;
                case R.id.fab_activity:
                    //跳转到发布活动
                    AddActivityActivity.actionActivity(getContext(), ActivityScope.COMMUNITY.getCode(), false);
                    mFloatingActionsMenu.close(true);
                    break;
                case R.id.fab_vote:
                    //跳转到创建投票
                    PostEditorActivity.actionActivity(getActivity(), PostCategory.VOTE, 0L, ForumConstant.DEFAULT_FORUM);
                    mFloatingActionsMenu.close(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts paging from the first page.
        loadFirstPageAndScrollToTop();
    }

    private void parseArguments() {

    }

    private void initPostHandler() {
        mPlayVoice = TaltevoApp.getPlayVoice();
        // Posts use the shared app-wide voice player. The handler routes post actions back into
        // this fragment.
        mPostHandler = new FragmentPostHandler(this, getActivity());
    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (ListView) findViewById(R.id.list_shots);

        // made before the filter view, which reports a cached default item at once; loading that item sets the footer's state
        mLoadingFooter = new LoadingFooter(getActivity());
        topicFilterView = new TopicFilterView(getActivity(), this);
        // The filter header is added as non-selectable, so it never reaches onItemClick. It
        // occupies list position 0.
        mListView.addHeaderView(topicFilterView.getView(), null, false);

        // The footer is added after the header, so header and footer together make up the list's
        // two fixed rows.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);

        emptyView = findViewById(R.id.layout_empty);

        mFloatingActionsMenu = (FloatingActionMenu) findViewById(R.id.floating_actions_menu);
        mFloatingActionsMenu.setClosedOnTouchOutside(true);
    }

    private void initListeners() {
        // Only when hosted by MainActivity does the fragment listen for taps on its own tab, which
        // lead to onCurrentPageClick.
        if (getActivity() instanceof MainActivity) {
            MainFragment mainFragment = ((MainActivity)getActivity()).getMainFragment();
            mainFragment.registOnCurrentPageListener(MainFragmentPagerAdapter.getSectionPosition(InfoFlowFragment.class.getName()),
                    this);
        }

        findViewById(R.id.fab_activity).setOnClickListener(this);
        findViewById(R.id.fab_vote).setOnClickListener(this);
        findViewById(R.id.fab_topic).setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(false);
        // The data-set observer reruns emptyCheck whenever the cursor changes, which toggles the
        // empty view. The mDataSetObserver field is already built by its initializer at
        // construction time.
        mAdapter.registerDataSetObserver(mDataSetObserver);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // Changes to the group cache reset the filter header, and changes to the post cache
        // restart the loader (see onContentDirty).
        mObserver = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.CONTENT_NGROUP,
                CacheProvider.CacheUri.CONTENT_POST}, this).register();
        // The first cursor query uses the api key of whatever filter is current at this moment.
        getLoaderManager().initLoader(LOADER_ID_POSTS, null, this);
        // Registers for onContextChanged callbacks from the app.
        TaltevoApp.bindContext(this);

        // Any local broadcast with this action reloads the first page through
        // RefreshPostListReceiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshPostListReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.refresh_post_list"));

        getCurrentItem();
    }

    /**
     * 初始化筛选item，取带默认标记的那一项
     */
    private void getCurrentItem() {
        // Takes the first cached filter whose default flag is positive. If none qualifies,
        // mCurrentItem is left unchanged, and loadData only stops the refresh spinner while it
        // stays null.
        List<TopicFilterDTO> itemList = TopicQueryFilterCache.get(getActivity(), SceneHelper.getToken());

        //获取默认item的值
        for(TopicFilterDTO item: itemList) {
            if(item.getDefaultFlag() > 0) {
                mCurrentItem = item;
                break;
            }
        }
    }

    public void onScrollTop() {
        //有多个 header 时滚动到最后一个 header 的位置
        int scrollY = mListView.getHeaderViewsCount() - 1;
        if(scrollY > 0) {
            mListView.smoothScrollToPosition(scrollY);
            mListView.setSelection(scrollY);
        }
    }

    /**
     * topic筛选条件改变
     * @param topicFilterDTO :新条件的item
     */
    @Override
    public void onFilterChanged(TopicFilterDTO topicFilterDTO) {
        ELog.d(TAG, "onFilterChanged, mCurrentItem = " + topicFilterDTO);
        mCurrentItem = topicFilterDTO;
        // The loader is restarted so the cursor switches to the new filter's api key before the
        // first page is requested.
        getLoaderManager().restartLoader(LOADER_ID_POSTS, null, this);

        // The paging state is reset and the footer set back to Idle, because loadData refuses to
        // run in any other footer state.
        mPageAnchor = null;
        mHasNext = true;
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is recorded before the user-operation check, so programmatic scrolls also update
        // the top-of-page test.
        mPreviousVisibleItem = firstVisibleItem;

        if (!isUserOperation) {
            return;
        }

        // Any user scroll closes the floating menu.
        mFloatingActionsMenu.close(true);

        // No new page is requested while one is in flight or after the last page. After an error
        // the footer is Error, so the scroll gets through to loadData, which then returns because
        // the state is not Idle.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Loading starts only once the last row is visible. For example, first=5, visible=8,
        // total=13 gives 13, which is not less than 13, so the check passes.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // The total includes the header and the footer, so a total of 2 means there are no posts
        // yet and nothing to page from.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        if (mAdapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Post post = null;

        Object object = null;
        if (mListView != null) {
            // getItemAtPosition takes header offsets into account, so position maps straight to
            // the adapter item.
            object = mListView.getItemAtPosition(position);
        }

        if (object != null) {
            post = (Post)object;
        }
        if (post != null) {
            // Posts missing a forum id or post id are ignored. An embedded app id of 3 opens the
            // activity detail page instead of the post detail page.
            if (post.getPostDTO() != null && post.getPostDTO().getForumId() != null
                    && post.getPostDTO().getId() != null) {
                Long embeddedAppId = post.getPostDTO().getEmbeddedAppId();
                //活动嵌入详情页
                if (embeddedAppId != null) {
                    boolean isActivityApp = embeddedAppId.equals(3L)
                            ? true
                            : false;
                    //如果EmbeddedAppId==3代表是活动具体的某一项
                    if (isActivityApp) {
                        ActivityDetailActivity.actionActivity(getActivity(),post.getPostDTO().getEmbeddedJson());
                        return;
                    }
                }

                PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
            }
        }
    }

    private boolean isPageAlreadyTop() {
        // True only when the header row was first visible at the last scroll.
        return mPreviousVisibleItem == 0 ? true : false;
    }

    @Override
    public void onCurrentPageClick() {
        // A tab tap at the top triggers a refresh, unless a refresh or a page load is already
        // running. Anywhere else, it scrolls back to the top when there are posts.
        if (isPageAlreadyTop()) {
            if (!mSwipeRefreshLayout.isRefreshing() && mLoadingFooter.getState() != LoadingFooter.State.Loading) {
                mSwipeRefreshLayout.setRefreshing(true);
                loadFirstPageAndScrollToTop();
            }
        } else {
            int count = mAdapter.getCount();

            if (count > 0) {
                ListViewUtils.smoothScrollListViewToTop(mListView);
            }
        }
    }

    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);

        // The footer is set to Idle before loadData, which rejects every other state. This also
        // clears Error and TheEnd.
        mLoadingFooter.setState(LoadingFooter.State.Idle);

        mPageAnchor = null;
        mHasNext = true;
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // This is the single gate for every load path. Callers that want a fresh load must first
        // set the footer to Idle.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        // With no filter chosen, no request is possible, so a started pull-to-refresh is stopped
        // here.
        if (mCurrentItem == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        //请求分页的话题
        ListFilterTopicsRequest request = new ListFilterTopicsRequest(getActivity(), mCurrentItem.getActionUrl(), mPageAnchor);
        // The id links the reply back to the REST_LOAD_FILTERS_POSTS branches in onRestComplete
        // and generateApiKey. The footer becomes Loading when onRestStateChanged reports RUNNING.
        request.setId(REST_LOAD_FILTERS_POSTS);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Builds the same request that loadData would send, only to read its api key. That key is the
     * value the cached posts are selected by. With no filter selected, an empty key is returned.
     */
    private String generateApiKey(int restId) {
        String apiKey = "";

        if (mCurrentItem == null) {
            return apiKey;
        }

        switch (restId) {
            case REST_LOAD_FILTERS_POSTS:
                ListFilterTopicsRequest request = new ListFilterTopicsRequest(getActivity(), mCurrentItem.getActionUrl(), mPageAnchor);
                apiKey = request.getApiKey();
                break;

            default:
                break;
        }
        return apiKey;
    }

    @Override
    public void onContextChanged() {
        // The work is posted to the UI thread and skipped when the fragment is detached, because
        // getActivity would have no host then.
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(topicFilterView != null) {
                        topicFilterView.reset();
                    }

                    if(mAdapter != null) {
                        mAdapter.setCommunity(EntityHelper.getCurrentCommunityName());
                    }

                }
            });
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Group changes rebuild the filter header on the UI thread. Post changes re-query the
        // cursor with the current api key.
        if(uri == CacheProvider.CacheUri.CONTENT_NGROUP) {
            if(isAdded()) {
                getActivity().runOnUiThread(new  Runnable() {
                    @Override
                    public void run() {
                        if(topicFilterView != null) {
                            topicFilterView.reset();
                        }
                    }
                });
            }
        } else if(uri == CacheProvider.CacheUri.CONTENT_POST) {
            if(isAdded()) {
                getLoaderManager().restartLoader(LOADER_ID_POSTS, null, InfoFlowFragment.this);
            }
        }
    }

    /**
     * Restarts paging from the first page, but only while the fragment is attached.
     */
    private void resetPost() {
        if (isAdded()) {
            mPageAnchor = null;
            mHasNext = true;
            mLoadingFooter.setState(LoadingFooter.State.Idle);
            loadData();
        }
    }

    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(boolean stateValue) {
            // Only a change to connected triggers a reload. Losing the connection does nothing.
            if (stateValue) {
                resetPost();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        String selection;
        // Rows for the current filter are matched by api key, newest creation time first.
        String sortOrder = "create_time DESC ";
        switch (id) {
            case LOADER_ID_POSTS:
                selection = "api_key = ?";
                loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST,
                        PostCache.PROJECTION, selection, new String[]{generateApiKey(REST_LOAD_FILTERS_POSTS)}, sortOrder);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID_POSTS:
                if (mAdapter != null) {
                    // changeCursor swaps in the new cursor, and the adapter's data-set observer
                    // then refreshes the empty view.
                    mAdapter.changeCursor(data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(mAdapter != null) {
            // Drops the adapter's cursor when the loader is reset.
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {

            case REST_LOAD_FILTERS_POSTS:
                mSwipeRefreshLayout.setRefreshing(false);
                // The next anchor and the has-next flag come from the reply, so the next loadData
                // continues from where this page ended.
                mHasNext = ((ListFilterTopicsRequest)request).isHasNext();
                mPageAnchor = ((ListFilterTopicsRequest)request).getNextAnchor();

                // An empty reply clears the shown rows and updates the empty view right away.
                if (((ListFilterTopicsRequest)request).isEmpty()) {
                    mAdapter.changeCursor(null); // 清空缓存
                    emptyCheck();
                }
                break;

            default:
                break;
        }
        // This runs after the RUNNING state has set Loading, so a successful reply always leaves
        // the footer at either Idle or TheEnd.
        if(mHasNext) {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Error blocks further scroll-triggered loads until a refresh, a filter change, network
        // recovery or the broadcast sets the footer back to Idle.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // The Loading state is what keeps onScroll and onCurrentPageClick from starting a
                // second request.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                // the reply has set TheEnd after the last page, or Error
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Skipped while a page is loading, so the empty view does not flash before the reply arrives.
     * The count is the adapter's own count and excludes the header and footer.
     */
    final void emptyCheck() {
        if(!isFinishing()
                && mLoadingFooter.getState() != LoadingFooter.State.Loading) {
            if(mAdapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built at construction time, so initData can register it and onDestroyView can unregister the
     * same instance.
     */
    private DataSetObserver mDataSetObserver = new EmptyCheckObserver(this);

    /**
     * Built at construction time, so the same instance is registered in initData and unregistered
     * in onDestroyView.
     */
    private BroadcastReceiver mRefreshPostListReceiver = new RefreshPostListReceiver(this);

    /**
     * A static nested class that holds the fragment explicitly. It forwards requests and progress
     * display to the fragment, and it turns result requests into startActivityForResult calls on
     * the fragment.
     */
    private static class FragmentPostHandler extends PostHandler {
        final InfoFlowFragment fragment;

        @Override
        public void call(Request event) {
            this.fragment.executeRequest(event);
        }

        @Override
        public void cancel(Request event) {
        }

        @Override
        public void progressShow() {
            this.fragment.showProgress();
        }

        @Override
        public void progressHide() {
            this.fragment.hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            request.getId();
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String strError) {
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            // Keep the listener so the fragment can hand it the activity result
            this.fragment.mRequestForResultListener = listener;
            this.fragment.startActivityForResult(intent, requestCode);
        }

        FragmentPostHandler(InfoFlowFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }
    }

    /**
     * Keeps the empty view in sync whenever the adapter's data changes.
     */
    private static class EmptyCheckObserver extends DataSetObserver {
        final InfoFlowFragment fragment;

        @Override
        public void onChanged() {
            this.fragment.emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }

        EmptyCheckObserver(InfoFlowFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Reloads the first page and scrolls to the top for each refresh broadcast received.
     */
    private static class RefreshPostListReceiver extends BroadcastReceiver {
        final InfoFlowFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            this.fragment.loadFirstPageAndScrollToTop();
        }

        RefreshPostListReceiver(InfoFlowFragment fragment) {
            this.fragment = fragment;
        }
    }
}
