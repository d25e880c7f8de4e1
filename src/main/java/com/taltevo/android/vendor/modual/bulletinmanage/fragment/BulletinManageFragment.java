/*
 * Shows a paged, pull-to-refresh list of bulletin posts that can be filtered by community, with a
 * menu action to create a new bulletin. When the view is created it restores cached community
 * filters, registers a change notifier on the post cache URI, starts cursor loader 1 and then asks
 * the server for the community list. The adapter is filled only from that loader, which reads
 * cached rows whose api_key equals the key of a post request built from the current community and
 * page anchor. REST responses move the paging state (mPageAnchor, mHasNext) and the footer, menu
 * and scene views, and a cache change notification restarts the loader.
 */
package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.app.Activity;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.BulletinFilterCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.rest.org.QueryOrgTopicByCategoryRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the listener for list clicks and scrolling, cache changes, loader
 * callbacks, swipe refresh, REST results and scene retry, so all of these callbacks share the
 * fields below.
 */
public class BulletinManageFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    /*
     * CONST
     */
    private static final int REQUEST_CODE_CREATE_BULLETIN = 1;
    //rest Id
    private static final int REST_ID_GET_FILTERS = 1;
    /**
     * onRestComplete and onRestError use these ids to tell the two request kinds apart; they are
     * separate from the activity request code, even though two of the values are equal.
     */
    private static final int REST_ID_LIST_POSTS = 2;

    /**
     * Shared "all" entry with id 0 and null data; selecting it leaves mCommunityId null, so the
     * post request carries no community.
     */
    private static final FilterView.FilterItem mFilterAll = new FilterView.FilterItem(TaltevoApp.getContext().getString(R.string.all), 0L, null);
    /*
     * UI
     */
    private UiSceneView mUiSceneView;
    private FrameLayout mRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLayoutAuthorityLimit;
    private ListView mListView;
    private PostAdapter mAdapter;
    private PostHandler mPostHandler;
    private PlayVoice mPlayVoice;
    /**
     * Stays false until the first post-list response or error, so onPrepareOptionsMenu adds the
     * "new" item only after that.
     */
    private boolean mBulletinCreateEnable = false;

    /*
     * ServerData
     */
    private ChangeNotifier mNotifier;
    /**
     * Null asks for the first page; each successful list response replaces it with the next
     * anchor, and loadFirstPageAndScrollToTop clears it again.
     */
    private Long mPageAnchor = null;
    private boolean mHasNext = true;
    private LoadingFooter mLoadingFooter;
    private FilterView mFilterView;
    /**
     * Null means no community filter; it is set from the CommunityDTO attached to the selected
     * filter item.
     */
    private Long mCommunityId;
    /**
     * True from a touch scroll until the list goes idle, so onScroll only pages in response to the
     * user's own scrolling.
     */
    private boolean isUserOperation;

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, BulletinManageFragment.class);
    }

    /**
     * Puts the title into the launch arguments under the action bar title key; initViews falls
     * back to the default title when it is empty.
     */
    public static void actionActivity(Context context, String title) {
        Bundle args = new Bundle();
        args.putString("key_actionbar_title", title);
        FragmentLaunch.launch(context, BulletinManageFragment.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (FrameLayout) inflater.inflate(R.layout.fragment_bulletin_manage, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        loadCommunityFilters();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mBulletinCreateEnable) {
            getActivity().getMenuInflater().inflate(R.menu.menu_new_with_icon, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the editor for a bulletin with both ids set to 0; a RESULT_OK return reloads the
        // first page in onActivityResult.
        if (item.getItemId() == R.id.menu_new) {
            Intent intent = PostEditorActivity.buildIntent(getActivity(), PostCategory.BULLETIN, 0L, 0L);
            startActivityForResult(intent, REQUEST_CODE_CREATE_BULLETIN);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        if (null != mPlayVoice) {
            mPlayVoice.quit();
            mPlayVoice = null;
        }

        if (null != mNotifier) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_BULLETIN:
                    loadFirstPageAndScrollToTop();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initPostHandler() {
        mPlayVoice = TaltevoApp.getPlayVoice();
        mPostHandler = new FragmentPostHandler(this, getActivity());
    }

    /**
     * Needs mRoot from onCreateView. The filter header and loading footer are added before
     * setAdapter, which older ListView versions require.
     */
    private void initViews() {
        String title;
        if (Utils.isNullString(mActionBarTitle))
            title = getActivity().getString(R.string.bulletin_manage);
        else
            title = mActionBarTitle;
        setTitle(title);

        initPostHandler();
        mFilterView = new FilterView(getActivity(), mOnFilterChangedListener);
        mFilterView.setAvatarVisible(false);
        mLoadingFooter = new LoadingFooter(getActivity());

        mListView = (ListView) findViewById(R.id.listview);
        mListView.addHeaderView(mFilterView.getView());
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(true);
        mListView.setAdapter(mAdapter);
        mListView.setHeaderDividersEnabled(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mLayoutAuthorityLimit = findViewById(R.id.layout_authority_limit);
        // The scene view wraps the list and is laid over the root to show loading, failure or
        // success states.
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mUiSceneView.setOnRetryListener(this);
        mRoot.addView(mUiSceneView.getView());
        initListener();
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Filters come from the cache first, and updateFilter already sends a first post request
     * before the server's community list arrives. A null cache result and an empty one both show
     * LOADING; only a non-empty list shows success.
     */
    private void initData() {
        List<FilterView.FilterItem> list = BulletinFilterCache.get(getActivity(), generateCommunityFiltersApiKey(), CommunityDTO.class);
        updateFilter(list);
        if (list == null) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        } else if (list.size() != 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        }

        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();
        // Loader id 1 is the same id that onContentDirty restarts.
        getLoaderManager().initLoader(1,
                null,
                this);
    }

    /**
     * Sets the same fields as loadData, so onCreateLoader selects rows under the key of the
     * request for the current community and page anchor.
     */
    private String generateOrgTopicApiKey() {
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        cmd.setContentCategory(1003L);
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setCommunityId(mCommunityId);
        cmd.setPageAnchor(mPageAnchor);
        cmd.setForumId(ForumHelper.getDefaultForumId());
        QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    private String generateCommunityFiltersApiKey() {
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    /**
     * Uses the current mPageAnchor, so the same call fetches the first page after a reset or the
     * next page while scrolling.
     */
    private void loadData() {
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        cmd.setContentCategory(1003L);
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setCommunityId(mCommunityId);
        cmd.setPageAnchor(mPageAnchor);
        cmd.setForumId(ForumHelper.getDefaultForumId());
        QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_LIST_POSTS);
        executeRequest(request.call());
    }

    private void loadCommunityFilters() {
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), cmd);
        request.setId(REST_ID_GET_FILTERS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Copies the list and puts "all" in front unless there is exactly one community. Example: null
     * gives [All]; [A] stays [A], so A's id becomes mCommunityId; [A,B,C] gives [All,A,B,C]. The
     * filter view's current item after reset sets mCommunityId, and then a post request is sent.
     */
    private void updateFilter(List<FilterView.FilterItem> list) {
        List<FilterView.FilterItem> filterItemList = new ArrayList<>();
        if (list != null) {
            filterItemList.addAll(list);
        }

        // A single community needs no "all" entry
        if (filterItemList.size() != 1) {
            filterItemList.add(0, mFilterAll);
        }

        mFilterView.reset(filterItemList);
        if (mFilterView.getCurrentItem() == null) {
            mCommunityId = null;
        } else if (mFilterView.getCurrentItem().data != null) {
            CommunityDTO data = (CommunityDTO) mFilterView.getCurrentItem().data;
            mCommunityId = data.getId();
        } else {
            mCommunityId = null;
        }

        loadData();
    }

    /**
     * The anchor is cleared and paging marked open before loadData, so the request asks for page
     * one; refresh, the editor result and a filter change all go through here.
     */
    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        mHasNext = true;
        loadData();
    }

    @Override
    public void onUiSceneRetry() {
        loadCommunityFilters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mListView == null ? null : mListView.getItemAtPosition(position);
        if (null == obj) {
            return;
        }

        Post post = (Post) obj;
        // A post without its DTO, forum id or post id cannot open a detail screen, so the click is
        // dropped.
        if (post.getPostDTO() == null || post.getPostDTO().getForumId() == null) {
            return;
        }
        if (post.getPostDTO().getId() == null) {
            return;
        }
        Long embededAppId = post.getPostDTO().getEmbeddedAppId();
        //embededAppId = 3, 打开活动详情界面
        if (embededAppId != null && embededAppId.equals(3L)) {
            ActivityDetailActivity.actionActivity(getActivity(), post.getPostDTO().getEmbeddedJson());

        } else {  //其它都认为是帖子
            PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }
        if (mAdapter.getCount() <= 0)
            return;

        loadData();
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (uri != CacheProvider.CacheUri.CONTENT_POST) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        getLoaderManager().restartLoader(1,
                null,
                this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "api_key = '" + generateOrgTopicApiKey() + "'";
        CursorLoader loader = new CursorLoader(getActivity(),
                CacheProvider.CacheUri.CONTENT_POST,
                PostCache.PROJECTION,
                selection,
                null,
                "create_time DESC ");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.changeCursor(null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_GET_FILTERS:
                CommunityListCommunitiesBySceneRestResponse CommunityListCommunitiesResponse = (CommunityListCommunitiesBySceneRestResponse) response;
                ListCommunitiesBySceneResponse listCommunitiesBySceneResponse = CommunityListCommunitiesResponse.getResponse();
                if (listCommunitiesBySceneResponse != null) {
                    java.util.List<CommunityDTO> communityDTOs = listCommunitiesBySceneResponse.getDtos();
                    if (communityDTOs != null) {

                        List<FilterView.FilterItem> filterItemList = new ArrayList<>();
                        for (CommunityDTO communityDTO : communityDTOs) {
                            if (communityDTO == null) {
                                continue;
                            }
                            filterItemList.add(new FilterView.FilterItem(communityDTO.getName(), communityDTO.getId() == null ? 0L : communityDTO.getId(), communityDTO));
                        }
                        updateFilter(filterItemList);
                        BulletinFilterCache.updateAll(getActivity(), request.getApiKey(), filterItemList);
                        return true;
                    }
                }
                mFilterView.hide();
                break;
            case REST_ID_LIST_POSTS:
                // Any post-list response enables the create item and ends the refresh spinner.
                mBulletinCreateEnable = true;
                getActivity().invalidateOptionsMenu();
                mSwipeRefreshLayout.setRefreshing(false);
                updateUiSceneView(UiSceneView.UiScene.LOADING_SUCCESS);
                // Paging state comes from the request object; the rows themselves reach the
                // adapter through the loader.
                mHasNext = ((QueryOrgTopicByCategoryRequest) request).isHasNext();
                mPageAnchor = ((QueryOrgTopicByCategoryRequest) request).getNextAnchor();
                if (!((QueryOrgTopicByCategoryRequest) request).isEmpty()) {

                } else {
                    // An empty result clears the adapter at once so no earlier rows stay on
                    // screen.
                    mAdapter.changeCursor(null);
                }
                // TheEnd makes onScroll stop asking for more pages.
                if (mHasNext) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int result, String message) {
        boolean handler = true;
        //hide loading
        mSwipeRefreshLayout.setRefreshing(false);

        mLoadingFooter.setState(LoadingFooter.State.Error);

        if (result == 100001) {
            authorityLimit();
        } else {
            switch (request.getId()) {
                case REST_ID_GET_FILTERS:
                    updateUiSceneView(UiSceneView.UiScene.LOADING_FAILED);
                    break;
                case REST_ID_LIST_POSTS:
                    mBulletinCreateEnable = true;
                    if (isAdded() && !isFinishing()) {
                        getActivity().invalidateOptionsMenu();
                    }
                    handler = false;
                    break;
                default:
                    handler = false;
                    break;
            }
        }
        return handler;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case QUIT:
                updateUiSceneView(UiSceneView.UiScene.LOADING_FAILED);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Maps the chosen item to mCommunityId the same way updateFilter does, then reloads from the
     * first page.
     */
    private FilterView.OnFilterChanged mOnFilterChangedListener = new FilterView.OnFilterChanged() {
        @Override
        public void onFilterChanged(FilterView.FilterItem item) {
            if (item == null) {
                mCommunityId = null;
            } else if (item.data != null) {
                CommunityDTO data = (CommunityDTO) item.data;
                mCommunityId = data.getId();
            } else {
                mCommunityId = null;
            }
            loadFirstPageAndScrollToTop();
        }
    };

    /**
     * Shows the authority-limit layout and hides the scene view; updateUiSceneView keeps the scene
     * view hidden after this.
     */
    private void authorityLimit() {
        mLayoutAuthorityLimit.setVisibility(View.VISIBLE);
        mLayoutAuthorityLimit.setOnClickListener(null);
        mUiSceneView.hide();
    }

    /**
     * Once the authority-limit layout is visible, later state changes only hide the scene view and
     * never show it again.
     */
    private void updateUiSceneView(UiSceneView.UiScene uiScene) {
        if (mLayoutAuthorityLimit.getVisibility() == View.VISIBLE) {
            mUiSceneView.hide();
            return;
        }
        mUiSceneView.updateUIStatus(uiScene);
    }

    /**
     * Forwards post requests, progress updates and result requests to the owning fragment.
     */
    private static class FragmentPostHandler extends PostHandler {
        /**
         * Strong reference to the fragment, through which requests and progress calls are routed.
         */
        final BulletinManageFragment fragment;

        FragmentPostHandler(BulletinManageFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        public void call(Request request) {
            this.fragment.executeRequest(request);
        }

        /**
         * Cancel, completion and error do nothing here; onError returns false for every error.
         */
        public void cancel(Request request) {
        }

        public void progressShow() {
            this.fragment.showProgress();
        }

        public void progressHide() {
            this.fragment.hideProgress();
        }

        public void onComplete(RestRequestBase request, RestResponseBase response) {
        }

        public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
            return false;
        }

        /**
         * The listener is ignored; the result comes back through the fragment's own
         * onActivityResult.
         */
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            this.fragment.startActivityForResult(intent, requestCode);
        }
    }
}
