/*
 * Shows the current user's signed-up activities as a paged list: pages are requested from the
 * server, while the rows shown are read from the local cache provider through a CursorLoader. The
 * loader's query selects cached rows by the api key of an anchor-less list request. A
 * ChangeNotifier on the activity cache uri restarts that loader, so rows are re-queried whenever
 * that cache reports a change. Paging state lives in mPageAnchor: a list response stores the next
 * anchor, a scroll to the bottom uses it, and refresh or retry clears it. Favorite and
 * cancel-favorite clicks from the adapter send their own requests through the same callback
 * methods, told apart by request id.
 */
package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListSignupActivitiesRequest;
import com.taltevo.android.vendor.main.adapter.NeighbourAdapter2;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListSignupActivitiesCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public class EnrollOfMineActivity extends BaseFragmentActivity implements UiSceneView.OnUiSceneRetryListener, SwipeRefreshLayout.OnRefreshListener, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback, NeighbourAdapter2.OnFavClickListenr, NeighbourAdapter2.OnCancelClickListenr {

    /**
     * Ids given to each request so the shared RestCallback methods can tell list, favorite and
     * cancel-favorite responses apart.
     */
    private static final int LIST_SIGNUP_ACTIVITIES = 1000;
    private static final int USE_FAV_REQUEST_ID = 1001;
    private static final int CANCEL_FAV_REQUEST_ID = 1002;

    private ChangeNotifier mChangeNotifier;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    NeighbourAdapter2 mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Null makes listSignupActivities fetch the first page; after a list response it holds
     * whatever next anchor the server returned.
     */
    Long mPageAnchor;
    /**
     * Refreshed on every scroll event so the idle-state check compares against the latest last
     * visible position.
     */
    int lastVisibleItem;
    private UiSceneView mUiSceneView;
    private FrameLayout mRoot;

    private RecyclerView.OnScrollListener mOnRecyclerViewScrollListener = new RecyclerView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                // For example, with 11 items and position 10 as the last visible one, 10 + 1 == 11
                // and the next page is requested.
                if ((lastVisibleItem + 1) == mAdapter.getItemCount()) {
                    // A null anchor here means no next anchor is stored, either because no list
                    // response has arrived since a reset or because the last one returned null, so
                    // scrolling does not request again.
                    if(mPageAnchor == null){
                        return;
                    }

                    //List Activities
                    listSignupActivities();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        }
    };

    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Every full data change re-evaluates whether the empty scene or the list should be
            // shown.
            emptyCheck();
        }
    };


    public static void actionActivity(Context context){
        Intent intent = new Intent() ;
        intent.setClass(context, EnrollOfMineActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_activities);

        initViews();
        initListeners();

        // mPageAnchor is still null here, so this loads the first page.
        listSignupActivities();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in initListeners; the notifier is only created there, so
        // this relies on onCreate having completed.
        mChangeNotifier.unregister();
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroy();
    }

    private void initViews(){
        mRoot = (FrameLayout) findViewById(R.id.root);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new NeighbourAdapter2(this, null);
        mRecyclerView.setAdapter(mAdapter);

        mUiSceneView = new UiSceneView(this,mRecyclerView);
        // A zero delay makes empty and failed scenes appear at once instead of after a wait.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        //把刷新界面添加到跟布局里
        mRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        // Loader id 0 is the same id restarted in onContentDirty; the adapter starts with a null
        // cursor until onLoadFinished swaps one in.
        getSupportLoaderManager().initLoader(0, null, this);

    }

    private void initListeners(){
        mUiSceneView.setOnRetryListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(mOnRecyclerViewScrollListener);
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        mAdapter.setOnFavClickListenr(this);
        mAdapter.setOnCancelClickListenr(this);
        // Only the activity cache uri is watched, matching the uri queried in onCreateLoader.
        mChangeNotifier = new ChangeNotifier(this, new Uri[]{ CacheProvider.CacheUri.ACTIVITY }, this).register();
    }

    final void listSignupActivities(){
        ListSignupActivitiesCommand command = new ListSignupActivitiesCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        // Sends the stored anchor, so the same method serves both first-page loads (null) and
        // later pages.
        command.setPageAnchor(mPageAnchor);

        ListSignupActivitiesRequest request = new ListSignupActivitiesRequest(this, command);
        request.setRestCallback(this);
        request.setId(LIST_SIGNUP_ACTIVITIES);
        executeRequest(request.call());
    }

    /**
     * Builds an unsent request with the current community id and no anchor only to read its api
     * key, which onCreateLoader uses to select cached rows.
     */
    private String generateApiKey() {
        ListSignupActivitiesCommand command = new ListSignupActivitiesCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        ListSignupActivitiesRequest request = new ListSignupActivitiesRequest(this, command);
        return request.getApiKey();
    }

    private void userFavorite(Context context, ActivityDTO activityDTO){
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(activityDTO.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        AddUserFavoriteRequest addUserFavoriteRequest = new AddUserFavoriteRequest(context, cmd,activityDTO );
        addUserFavoriteRequest.setId(USE_FAV_REQUEST_ID);
        addUserFavoriteRequest.setRestCallback(this);
        // Favorite requests go through RequestManager rather than executeRequest; their results
        // come back to this activity's callbacks under USE_FAV_REQUEST_ID.
        RequestManager.addRequest(addUserFavoriteRequest.call(),this);
    }

    private void cancelUserFavorite(Context context,ActivityDTO activityDTO ){
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(activityDTO.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        CancelFavoriteRequest cancelFavoriteRequest = new CancelFavoriteRequest(context,cmd,activityDTO);
        cancelFavoriteRequest.setId(CANCEL_FAV_REQUEST_ID);
        cancelFavoriteRequest.setRestCallback(this);
        RequestManager.addRequest(cancelFavoriteRequest.call(),this);
    }

    @Override
    public void onUiSceneRetry() {
        // Clearing the anchor makes the retry start again from the first page.
        mPageAnchor = null;

        //retry
        listSignupActivities();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also restarts paging from the first page.
        mPageAnchor = null;
        //List Activities
        listSignupActivities();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Notifications for any other uri are ignored.
        if(uri != CacheProvider.CacheUri.ACTIVITY)
            return;

        // Restarting calls onCreateLoader again, so the cache is re-queried with a freshly
        // computed api key filter.
        getSupportLoaderManager().restartLoader(0, null,EnrollOfMineActivity.this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The api key is wrapped in single quotes to form an SQL string literal in the selection.
        String where = "api_key = " + "'" + generateApiKey() + "'";
        CursorLoader loader = new CursorLoader(this, CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION, where, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter switches to the new cursor so the list reflects the latest cache contents.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Drops the adapter's cursor when the loader is reset.
        mAdapter.swapCursor(null);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Favorite responses need no UI change; cancel-favorite responses fall through to the
        // final return.
        switch (request.getId()){
            case USE_FAV_REQUEST_ID:
                return true;
            case LIST_SIGNUP_ACTIVITIES:
                mSwipeRefreshLayout.setRefreshing(false);

                //isStop
                mAdapter.setStopLoadingMore(!((ListSignupActivitiesRequest) request).isHasNext());

                //Anchor
                mPageAnchor = ((ListSignupActivitiesRequest) request).getNextAnchor();
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        switch (request.getId()){
            case USE_FAV_REQUEST_ID:
                return false;
            case LIST_SIGNUP_ACTIVITIES:
                mSwipeRefreshLayout.setRefreshing(false);
                // The failed scene appears only when a first-page request fails and the list is
                // empty; a failed later page, for example page 2 with rows already shown, keeps
                // the current list and returns false.
                if(((ListSignupActivitiesCommand)request.getCommand()).getPageAnchor() == null && mAdapter.getItemCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Favorite and cancel-favorite requests never touch the refresh spinner or the scene view.
        if(request.getId()==USE_FAV_REQUEST_ID||request.getId()==CANCEL_FAV_REQUEST_ID){
            return;
        }
        switch (state)
        {
            case RUNNING:
                break;
            case QUIT:
                // A request that quits with nothing shown switches to the failed scene; the
                // spinner is stopped in either case.
                if(mAdapter.getItemCount() == 0)
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);

                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case DONE:
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    final void emptyCheck(){
        // A count of 0 or 1 shows the empty scene; 2 or more shows the list.
        if(mAdapter.getItemCount() <= 1)
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        else
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);

    }

    @Override
    public void onCancelClickListenr(int pos, ActivityDTO activityDTO) {
        // Forwards the adapter's cancel click for that item's activity to cancelUserFavorite.
        cancelUserFavorite(this,activityDTO);
    }

    @Override
    public void onFavClickListenr(int pos, ActivityDTO activityDTO) {
        // Forwards the adapter's favorite click for that item's activity to userFavorite.
        userFavorite(this,activityDTO);
    }
}
