/*
 * Shows a scrollable list of activities for one ActivityScope (community or city), with
 * pull-to-refresh, paging on scroll, favourite and unfavourite actions, and a button that opens
 * the add-activity screen. The rows on screen come only from a CursorLoader over the cached
 * ACTIVITY URI, filtered by the api_key of the same request this fragment sends. Network requests
 * are sent on view creation, refresh, retry, context change, tab re-click, scroll to the end and
 * favourite changes. Their callbacks only update the paging anchor, the refresh spinner and the
 * UiSceneView state. A ChangeNotifier on the cache URI restarts the loader whenever cached
 * activities change.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListNearbyActivitiesBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.AddActivityActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.NeighbourAdapter2;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.ui.user.ListNearbyActivitiesBySceneCommand;
import com.taltevo.rest.ui.user.UserListNearbyActivitiesBySceneRestResponse;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public class ActivitiesFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        RestCallback,
        View.OnClickListener,
        ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        NeighbourAdapter2.OnItemLongClickListener
        , NeighbourAdapter2.OnFavClickListenr
        , NeighbourAdapter2.OnCancelClickListenr
        , TaltevoApp.OnContextChangedListener
        , UiSceneView.OnUiSceneRetryListener
        , MainFragment.OnCurrentPageListener
{

    /**
     * Argument key for the ActivityScope code. actionActivity writes it and parseArguments reads
     * it back through ActivityScope.fromCode.
     */
    public static final String KEY_SCOPE = "key_scope";

    /**
     * Request ids that let onRestComplete, onRestError and onRestStateChanged tell the list
     * request apart from the favourite and unfavourite requests, since all three share this
     * fragment as their callback.
     */
    private static final int LIST_NEAR_BY_ACTIVITIES_BY_SCENE_REQUEST_ID = 999;
    private static final int USE_FAV_REQUEST_ID = 1000; // 收藏
    private static final int CANCEL_FAV_REQUEST_ID = 1001; // 取消收藏

    /**
     * Argument key for mIndex. actionActivity sets it to false, and parseArguments defaults it to
     * true when it is absent.
     */
    private static final String KEY_INDEX = "key_index";

    //社区 园区  ActivityScope
    private ActivityScope scope = ActivityScope.COMMUNITY;
    //首页标识
    public boolean mIndex = true;


    public FloatingActionButton mFab;
    private FrameLayout mFrameRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    UiSceneView mUiSceneView;
    private RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    NeighbourAdapter2 mAdapter;
    /**
     * Adapter position of the last visible row. LoadMoreScrollListener updates it on every scroll
     * and compares it with the item count once scrolling stops.
     */
    int lastVisibleItem;

    /**
     * Anchor sent with the next list request. Null means the first page. After each list response
     * it holds that response's next-page anchor, and null there turns load-more off.
     */
    private Long mPageAnchor;
    /**
     * Created and registered in initData, unregistered in onDestroyView, so cache-change callbacks
     * only arrive while the view exists.
     */
    private ChangeNotifier mChangeNotifier;

    /**
     * Shared by the adapter for the fragment's lifetime; it switches the scene to loading-success
     * once data arrives.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new LoadingSuccessObserver(this);


    /**
     * 参数：
     * KEY_SCOPE
     *
     * @param context Activity
     * @param title   ActionBar标题
     * @param scope   ActivityScope
     */
    public static void actionActivity(Context context,
                                      String title,
                                      int scope) {
        // The title key literal must match the one parseArguments reads, or the title falls back
        // to the default string resource.
        Bundle args = new Bundle();
        //title
        args.putString("key_actionbar_title", title);
        //keyScope
        args.putInt(KEY_SCOPE, scope);
        //非首页
        args.putBoolean(KEY_INDEX, false);
        //Launch
        FragmentLaunch.launch(context, ActivitiesFragment.class.getName(), args);
    }

    /**
     * Has no arguments, so parseArguments returns early: mIndex stays true and scope stays
     * COMMUNITY.
     */
    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        // Must run before the padding check below, because it sets mIndex from the arguments.
        parseArguments();

        //Status Bar
        if (!mIndex){

        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

        } else {
            // Only the home-page instance on KITKAT or later gets a top padding equal to action
            // bar height plus status bar height. Non-home instances and older platforms keep the
            // layout's own padding.
            view.setPadding(
                    0,
                    DensityUtils.getActionBarHeight(getActivity())
                            + DensityUtils.getStatusBarHeight(getActivity()),
                    0,
                    0);
        }

        //ActionBar
        setTitle(mActionBarTitle);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews creates the views that initListeners attaches to, and initData
        // creates the adapter that the scroll listener and the REST callbacks use. The first
        // request is sent only after all three have run.
        initViews();
        initListeners();
        initData();

        //load data
        loadDataFromRemote();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the content observer so onContentDirty cannot call the loader manager after
        // the view is gone.
        if (mChangeNotifier == null){

        }else {
            mChangeNotifier.unregister();
        }

        super.onDestroyView();
    }


    @Override
    public void onUiSceneRetry() {
        // Retry from the failed or empty scene always starts again at the first page.
        loadFirstPageFromRemote();
    }

    @Override
    public void onCurrentPageClick() {
        // The list counts as scrolled to the top only when position 0 is the first visible item,
        // its view exists, and its Y is exactly 0. Any of the empty branches leaves topSee false.
        boolean topSee = false;
        if (mLinearLayoutManager == null){

        }else if (mLinearLayoutManager.findFirstVisibleItemPosition() != 0){

        }else if (mLinearLayoutManager.findViewByPosition(0) == null){

        }else if (mLinearLayoutManager.findViewByPosition(0).getY() != 0){

        }else {
            topSee = true;
        }

        // At the top, a tab re-click refreshes from the first page unless a load is already shown.
        // Anywhere else it only scrolls back to the top, and does nothing when no rows are laid
        // out.
        if (topSee){
            //already top see.
            if (mUiSceneView.getCurrentUiScene() == UiSceneView.UiScene.LOADING){

            }else {
                mSwipeRefreshLayout.setRefreshing(true);
                loadFirstPageFromRemote();
            }
        }else {
            if (mLinearLayoutManager.getChildCount() <= 0){

            }else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The FAB opens the add-activity screen with this fragment's scope code, but only when
        // AccessController.verify passes for Access.AUTH.
        switch (v.getId()) {
            case R.id.fab:
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    AddActivityActivity.actionActivity(getContext(), scope.getCode(), false);
                } else {

                }
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case LIST_NEAR_BY_ACTIVITIES_BY_SCENE_REQUEST_ID:
                mSwipeRefreshLayout.setRefreshing(false);
                ListNearbyActivitiesBySceneRequest listNearbyActivitiesRequest = (ListNearbyActivitiesBySceneRequest) request;
                // An empty list result clears the adapter and then shows the empty scene through
                // emptyCheck.
                if (listNearbyActivitiesRequest.isEmpty()){
                    mAdapter.swapCursor(null);
                    emptyCheck();
                }else {
                }
                ListActivitiesReponse page = ((UserListNearbyActivitiesBySceneRestResponse) response).getResponse();
                // Example: a response whose next anchor is 42 makes the next load-more request
                // send anchor 42. A null page or null anchor stores null and stops load-more, so
                // the next request would be for the first page.
                mPageAnchor = page == null ? null : page.getNextPageAnchor();
                mAdapter.setStopLoadingMore(mPageAnchor == null ? true : false);

                //UI
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;
            case USE_FAV_REQUEST_ID:
                // After a favourite change, initLoader with the existing id 0 keeps the current
                // loader, and the list is requested again from the first page so the cached rows
                // pick up the new state.
                getLoaderManager().initLoader(0, null, this);
                mPageAnchor = null;
                loadDataFromRemote();
                break;
            case CANCEL_FAV_REQUEST_ID:
                getLoaderManager().initLoader(0, null, this);
                mPageAnchor = null;
                loadDataFromRemote();
                break;
            default:
                break;
        }

        // Returns true for every request id, including unknown ones.
        return true;
    }


    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // With at most one adapter item the failure scene is shown and true is returned. With more
        // items the current list stays visible and false is returned to the caller of onRestError.
        boolean bypassError = true;

        mSwipeRefreshLayout.setRefreshing(false);
        //UI
        if (mAdapter.getItemCount() <= 1){
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }else {
            bypassError = false;
        }
        return bypassError;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only state changes of the list request are handled. DONE and QUIT both stop the spinner,
        // and QUIT also picks failed or success by the same one-item threshold used in
        // onRestError.
        switch (request.getId()) {
            case LIST_NEAR_BY_ACTIVITIES_BY_SCENE_REQUEST_ID:
                switch (state) {
                    case RUNNING:
                        //keep current ui.
                        break;
                    case DONE:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case QUIT:
                        if (mAdapter.getItemCount() <= 1){
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        }else {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Only the ACTIVITY cache URI is handled. The isAdded check returns early when the
        // fragment is not attached, so restartLoader is never reached then.
        if (uri == CacheProvider.CacheUri.ACTIVITY) {
            if (!isAdded()) {
                return;
            }

            //reset loader
            getLoaderManager().restartLoader(0, null, this);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the cached rows stored under the api_key of a list request built with the
        // current scope and mPageAnchor, so the loader sees exactly that request's cache entry.
        String where = "api_key" + " = '" + generateApiKey(scope.getCode()) + "'";
        CursorLoader loader = new CursorLoader(getContext(), CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION, where, null, null);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // The first load uses a delay of 0 set in initViews. After any cursor is delivered, the
        // empty or failed scene waits 100 ms before it appears.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(100);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onRefresh() {
        loadFirstPageFromRemote();
    }

    @Override
    public void onContextChanged() {
        loadFirstPageFromRemote();
    }




    @Override
    public void onItemLongClick(int position, ActivityDTO dto) {
        // A long click opens the detail screen with the whole DTO serialized to JSON through
        // GsonHelper.
        ActivityDetailActivity.actionActivity(getContext(), GsonHelper.toJson(dto));
    }

    @Override
    public void onCancelClickListenr(int position, ActivityDTO dto) {
        // Unfavouriting sends the row's post id with the ACTIVITY favourite target type. The
        // result arrives in onRestComplete under CANCEL_FAV_REQUEST_ID.
        cancelUserFavorite(getContext(), dto.getPostId(), UserFavoriteTargetType.ACTIVITY.getCode());
    }

    @Override
    public void onFavClickListenr(int position, ActivityDTO dto) {
        userFavorite(getContext(), dto);
    }

    private void parseArguments() {
        // With no arguments all defaults stay in place. When arguments exist but lack KEY_SCOPE,
        // getInt returns 0 and that value goes to ActivityScope.fromCode.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        //Status Bar args
        mIndex = getArguments().getBoolean(KEY_INDEX, true);
        mActionBarTitle = getArguments().getString("key_actionbar_title", getResources().getString(R.string.combo_activities));
        scope = ActivityScope.fromCode(getArguments().getInt(KEY_SCOPE));
    }

    private void initViews() {
        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        // UiSceneView wraps the swipe layout and its view is added to the root frame, so its
        // loading, empty and failed scenes are drawn in the same container as the list.
        mUiSceneView = new UiSceneView(getActivity(), mSwipeRefreshLayout);
        mUiSceneView .setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView .setEmptyMsg(R.string.nearby_activity_empty_hint);
        mUiSceneView .setEmptyOrFailedShowDelayMillis(0);
        mFrameRoot.addView(mUiSceneView.getView());


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        //FAB
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        // The FAB starts hidden without animation and is shown 300 ms later, only if the activity
        // still exists and is not finishing. Its show and hide animations are set only after that
        // first show.
        mFab.hide(false);
        //FAB
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null){

                }else if (getActivity().isFinishing()) {

                }else{
                    mFab.show(true);
                    mFab.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                    mFab.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                }
            }
        }, 300);
    }

    private void initListeners() {
        // Pull-to-refresh, scroll paging, FAB click and scene retry all call back into this
        // fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //load more.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        mFab.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);
        //Current page click.
        if (getActivity() instanceof MainActivity){
            MainFragment fragment = ((MainActivity) getActivity()).getMainFragment();
            fragment.registOnCurrentPageListener(MainFragmentPagerAdapter.getSectionPosition(ActivitiesFragment.class.getName()), this);
        }
    }

    private void initData() {
        // The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
        mAdapter = new NeighbourAdapter2(getActivity(), null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnFavClickListenr(this);
        mAdapter.setOnCancelClickListenr(this);
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        //init loader
        getLoaderManager().initLoader(0, null, this);
        // Loader id 0 is the one id used everywhere in this fragment, and register() returns the
        // notifier that onDestroyView later unregisters.
        mChangeNotifier = new ChangeNotifier(getActivity(), new Uri[] { CacheProvider.CacheUri.ACTIVITY }, this).register();
    }

    /*****************Network Requsest*******************************/
    final void loadDataFromRemote() {
        // Only COMMUNITY and CITY send a request; any other scope loads nothing from the network.
        switch (scope) {
            case COMMUNITY: {
                ActivityScope activityScope = ActivityScope.COMMUNITY;
                listNearbyActivitiesBySceneRequest(activityScope.getCode());
                break;
            }
            case CITY: {
                ActivityScope activityScope = ActivityScope.CITY;
                listNearbyActivitiesBySceneRequest(activityScope.getCode());
                break;
            }

            default:
                break;
        }
    }

    private void loadFirstPageFromRemote(){
        // Clearing the anchor first makes the request fetch the first page rather than continue
        // paging.
        mPageAnchor = null;
        loadDataFromRemote();
    }


    private void listNearbyActivitiesBySceneRequest(int scope) {
        ListNearbyActivitiesBySceneCommand cmd = new ListNearbyActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        // The same fields are set in generateApiKey, so the request's api key matches the key the
        // loader filters on for the same scope and anchor.
        cmd.setPageAnchor(mPageAnchor);
        cmd.setTag(null);
        // The scope code is narrowed to a byte for the command.
        cmd.setScope((byte) scope);
        ListNearbyActivitiesBySceneRequest request = new ListNearbyActivitiesBySceneRequest(getActivity(), cmd);
        //set id
        request.setId(LIST_NEAR_BY_ACTIVITIES_BY_SCENE_REQUEST_ID);
        //rest callback
        request.setRestCallback(this);
        executeRequest(request.call());
    }


        /**
         * 用请求的ApiKey做条件来取缓存数据
         *
         * @param scope
         * @return 请求的ApiKey
         */
    private String generateApiKey(int scope) {
        // Builds, without sending, the same command and request that
        // listNearbyActivitiesBySceneRequest sends, only to read its api key. Because mPageAnchor
        // is part of the command, the key depends on the anchor at the moment the loader is
        // created.
        ListNearbyActivitiesBySceneCommand cmd = new ListNearbyActivitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(mPageAnchor);
        cmd.setTag(null);
        cmd.setScope((byte) scope);
        ListNearbyActivitiesBySceneRequest request = new ListNearbyActivitiesBySceneRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    private void userFavorite(Context context, ActivityDTO dto) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(dto.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        // The DTO is handed to the request together with the command, and its result comes back in
        // onRestComplete under USE_FAV_REQUEST_ID.
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, dto);
        request.setId(USE_FAV_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void cancelUserFavorite(Context context, Long targetId, String targetType) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(targetId);
        cmd.setTargetType(targetType);
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, null);
        request.setId(CANCEL_FAV_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    //Add view, if empty.
    private void emptyCheck(){
        // Returns early when the fragment is not attached, so the scene is not updated after
        // detaching.
        if (!isAdded()){
            return;
        }

        // At most one adapter item counts as empty here, the same threshold used by the REST
        // callbacks.
        if (mAdapter.getItemCount() <= 1){
            mUiSceneView .updateUIStatus(UiSceneView.UiScene.EMPTY);
        }else {
            mUiSceneView .updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
    }

    /**
     * A static nested class holding an explicit reference to the fragment, used for scroll-driven
     * paging.
     */
    private static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final ActivitiesFragment activitiesFragment;

        LoadMoreScrollListener(ActivitiesFragment activitiesFragment) {
            super();
            this.activitiesFragment = activitiesFragment;
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Example: with 10 adapter items and lastVisibleItem 9, 9 + 1 == 10 when the scroll
            // goes idle, so the next page is requested with the current mPageAnchor.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && this.activitiesFragment.lastVisibleItem + 1 == this.activitiesFragment.mAdapter.getItemCount()) {
                // Idle with the last item visible: load the next page
                this.activitiesFragment.loadDataFromRemote();
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll event so the idle check compares against the latest layout.
            this.activitiesFragment.lastVisibleItem = this.activitiesFragment.mLinearLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * Switches the scene to loading-success whenever the adapter reports a full data change.
     */
    private static class LoadingSuccessObserver extends RecyclerView.AdapterDataObserver {
        final ActivitiesFragment activitiesFragment;

        LoadingSuccessObserver(ActivitiesFragment activitiesFragment) {
            super();
            this.activitiesFragment = activitiesFragment;
        }

        public void onChanged() {
            super.onChanged();
            // Acts only while the fragment is attached and the adapter has more than one item, so
            // an empty result leaves emptyCheck's scene in place.
            if (this.activitiesFragment.isAdded() && this.activitiesFragment.mAdapter.getItemCount() > 1) {
                this.activitiesFragment.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }
        }
    }
}
