/*
 * Shows a refreshable, paged list of community activities: either the current user's favorites or
 * the activities the user posted, chosen by an integer argument. Each page is fetched with a REST
 * request keyed by a page anchor. A CursorLoader queries the cache provider for rows whose api_key
 * matches that request, and feeds them to the adapter. A change notifier restarts the loader when
 * the activity cache is dirtied, and an adapter observer switches the scene between empty and
 * loaded. Scrolling to the last item requests the next page while an anchor remains, and adapter
 * buttons or a long-press menu add or cancel favorites.
 */
package com.taltevo.android.modual.mine.fragment;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.developer.LogChannel;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.ListActivityFavoriteRequest;
import com.taltevo.android.rest.user.ListPostedActivitiesRequest;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.vendor.main.adapter.NeighbourAdapter2;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListPostedActivityByOwnerIdCommand;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

import java.util.ArrayList;

/**
 * Acts as its own REST callback, refresh, retry, loader and adapter-click listener, so every
 * callback below shares the fields declared here.
 */
public class MyActivitiesFragment extends BaseFragment implements UiSceneView.OnUiSceneRetryListener, RestCallback, SwipeRefreshLayout.OnRefreshListener, NeighbourAdapter2.OnItemLongClickListener, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, NeighbourAdapter2.OnFavClickListenr, NeighbourAdapter2.OnCancelClickListenr {

    //START -------------------------- fragment launcher --------------------------
    public static final String KEY_ACTION_TYPE = "action_type";
    /**
     * Values for KEY_ACTION_TYPE; parseArguments falls back to ACTION_TYPE_MINE when the key is
     * absent.
     */
    public static final int ACTION_TYPE_FAVORITE = 0x01;
    public static final int ACTION_TYPE_MINE = 0x02;

    /**
     * Launches the fragment through FragmentLaunch with no extra arguments passed here.
     */
    public static void actionActivity(Context context) {

        FragmentLaunch.launch(context, MyActivitiesFragment.class);

    }

    //END -------------------------- fragment launcher --------------------------

    private static final int REST_ID_MINE = 0x01;
    /**
     * Request ids for the two list requests, compared in the REST callbacks; they are a separate
     * number space from the action types even though the values overlap.
     */
    private static final int REST_ID_FAVORITE = 0x02;

    /**
     * Set once in parseArguments and read by every switch that picks favorites or posted
     * activities.
     */
    private int mActionType = ACTION_TYPE_MINE;

    /**
     * Menu item id checked in the menu click listener; only this one option is ever added to the
     * menu.
     */
    private static final int OPTION_CANCEL_FAVORITE = 0x01;
    private MenuDialog mMenuDialog;

    private FrameLayout mRoot;
    private UiSceneView mUiSceneView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    NeighbourAdapter2 mAdapter;
    private PlayVoice playVoice;

    /**
     * Anchor of the next page to fetch: null asks for the first page, and after each successful
     * load it holds the server's next anchor, with null meaning no further pages.
     */
    Long mPageAnchor;
    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops.
     */
    int lastVisibleItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (FrameLayout) inflater.inflate(R.layout.fragment_my_activities, container, false);
        return mRoot;
    }

    /**
     * The order matters: parseArguments must run before initViews and initListeners, whose
     * switches read mActionType, and prepare must create the post handler before the menu can use
     * it. Views and listeners, including the adapter observer, exist before the loader starts, so
     * the first cursor swap already triggers the empty check.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parseArguments();
        prepare();
        initViews();
        initListeners();

        // Loader id 0 is the only loader; onContentDirty restarts the same id.
        getLoaderManager().initLoader(0, null, this);

        // Starts the first network fetch with a null anchor, while the loader shows whatever is
        // already cached.
        loadData();
    }

    /**
     * Undoes the two registrations made in initListeners, so it relies on onViewCreated having
     * run.
     */
    @Override
    public void onDestroyView() {
        mChangeNotifier.unregister();
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroyView();
    }

    /**
     * Falls back to ACTION_TYPE_MINE if the bundle has no action type.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        mActionType = bundle.getInt(KEY_ACTION_TYPE, ACTION_TYPE_MINE);
    }

    /**
     * The post handler forwards requests and progress to this fragment; see FragmentPostHandler.
     */
    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        handler = new FragmentPostHandler(this, getActivity());
    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Starts with no cursor; rows arrive later through onLoadFinished.
        mAdapter = new NeighbourAdapter2(getActivity(), null);
        mRecyclerView.setAdapter(mAdapter);

        // The scene view covers the swipe layout and is added on top of the root, switching
        // between loading, empty, failed and loaded states.
        mUiSceneView = new UiSceneView(getContext(), mSwipeRefreshLayout);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        mRoot.addView(mUiSceneView.getView());

        // Shown until the first load completes or fails.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);

        switch (mActionType) {
            case ACTION_TYPE_FAVORITE:
                mUiSceneView.setEmptyMsg(R.string.favorite_empty_hint);
                break;
            case ACTION_TYPE_MINE:
                mUiSceneView.setEmptyMsg(R.string.post_of_mine_empty_hint);
                break;
        }
    }

    /**
     * Registers the retry, refresh, scroll, change-notifier, data-observer and favorite-click
     * listeners that drive reloading.
     */
    private void initListeners() {
        mUiSceneView.setOnRetryListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(mOnRecyclerViewScrollListener);

        // Only the favorites list gets the long-press menu, whose single option cancels a
        // favorite.
        switch (mActionType) {
            case ACTION_TYPE_FAVORITE:
                mAdapter.setOnItemLongClickListener(this);
                break;
            case ACTION_TYPE_MINE:

                break;
        }
        // Watches only the activity cache URI; changes there arrive in onContentDirty.
        mChangeNotifier = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.ACTIVITY,
        }, this).register();

        // Every adapter change runs emptyCheck to pick the empty or loaded scene.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        mAdapter.setOnFavClickListenr(this);
        mAdapter.setOnCancelClickListenr(this);
    }

    /**
     * Sends the list request matching mActionType with the current page anchor; results come back
     * through the REST callbacks, and rows reach the screen through the cursor loader.
     */
    final void loadData() {

        switch (mActionType) {
            case ACTION_TYPE_FAVORITE:
                ListActivityFavoriteRequest listActivityFavoriteRequest = new ListActivityFavoriteRequest(getActivity(), getListUserFavoriteActivityCommand());
                listActivityFavoriteRequest.setRestCallback(this);
                listActivityFavoriteRequest.setId(REST_ID_FAVORITE);
                executeRequest(listActivityFavoriteRequest.call());
                break;
            case ACTION_TYPE_MINE:
                ListPostedActivitiesRequest listPostedActivitiesRequest = new ListPostedActivitiesRequest(getActivity(), getListPostedActivityByOwnerIdCommand());
                listPostedActivitiesRequest.setRestCallback(this);
                listPostedActivitiesRequest.setId(REST_ID_MINE);
                executeRequest(listPostedActivitiesRequest.call());
                break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        loadData();
    }

    /**
     * Clearing the anchor makes the next request fetch the first page again.
     */
    @Override
    public void onRefresh() {
        mPageAnchor = null;
        loadData();
    }

    /**
     * The page anchor comes from mPageAnchor, so the same builder serves first-page and next-page
     * requests.
     */
    private ListUserFavoriteActivityCommand getListUserFavoriteActivityCommand() {
        ListUserFavoriteActivityCommand command = new ListUserFavoriteActivityCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setPageAnchor(mPageAnchor);
        return command;
    }

    /**
     * Also limits the list to activities owned by the uid stored in local preferences.
     */
    private ListPostedActivityByOwnerIdCommand getListPostedActivityByOwnerIdCommand() {
        ListPostedActivityByOwnerIdCommand command = new ListPostedActivityByOwnerIdCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setOwnerUid(LocalPreferences.getUid(getActivity()));
        command.setPageAnchor(mPageAnchor);
        return command;
    }

    /**
     * Builds the same request loadData would build, without sending it, only to read its api key
     * for the cursor selection. An action type matching neither case leaves the empty string.
     */
    private String generateApiKey() {
        String apiKey = "";
        switch (mActionType) {
            case ACTION_TYPE_FAVORITE:
                ListActivityFavoriteRequest listActivityFavoriteRequest = new ListActivityFavoriteRequest(getActivity(), getListUserFavoriteActivityCommand());
                apiKey = listActivityFavoriteRequest.getApiKey();
                break;
            case ACTION_TYPE_MINE:
                ListPostedActivitiesRequest listPostedActivitiesRequest = new ListPostedActivitiesRequest(getActivity(), getListPostedActivityByOwnerIdCommand());
                apiKey = listPostedActivitiesRequest.getApiKey();
                break;
        }
        return apiKey;
    }

    private PostHandler handler;

    /**
     * Ids for the favorite add and cancel requests; they match neither list id, so onRestComplete
     * returns false and onRestStateChanged ignores their states.
     */
    private static final int USE_FAV_REQUEST_ID = 1001;
    private static final int CANCEL_FAV_REQUEST_ID = 1002;


    /**
     * 收藏
     */
    private void userFavorite(Context context, ActivityDTO post) {
        // Marks the post as a favorite, targeting its post id with the activity target type.
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(post.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());

        // The post itself is handed to the request along with the command.
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, post);
        request.setId(USE_FAV_REQUEST_ID);
        request.setRestCallback(this);
        RequestManager.addRequest(request.call(), this);
    }

    /**
     * 取消收藏
     */
    private void cancelUserFavorite(Context context, ActivityDTO post) {
        // Mirrors userFavorite, but sends the cancel command for the same post id and target type.
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(post.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());

        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, post);
        request.setId(CANCEL_FAV_REQUEST_ID);
        request.setRestCallback(this);
        RequestManager.addRequest(request.call(), this);
    }

    private ChangeNotifier mChangeNotifier;

    /**
     * Only registered in favorites mode, so this always offers the cancel-favorite menu.
     */
    @Override
    public void onItemLongClick(int position, ActivityDTO postDTO) {

        showOperationMenu(postDTO);

    }

    /**
     * Each completion ends the refresh spinner. For either list request the next anchor is stored
     * and loading more is stopped when it is null; other requests return false.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ELog.e(LogChannel.DEBUG_INFO, MyActivitiesFragment.class.getName(), "onRestComplete");
        mSwipeRefreshLayout.setRefreshing(false);
        switch (request.getId()) {
            case REST_ID_MINE: {
                mPageAnchor = ((ListPostedActivitiesRequest) request).getNextPageAnchor();
                // For example, a last page returns a null anchor, so the adapter stops loading
                // more and the scroll listener no longer fires.
                mAdapter.setStopLoadingMore(mPageAnchor == null);
            }
            return true;
            case REST_ID_FAVORITE: {
                mPageAnchor = ((ListActivityFavoriteRequest) request).getNextPageAnchor();
                mAdapter.setStopLoadingMore(mPageAnchor == null);
            }
            return true;
        }
        return false;
    }

    /**
     * A failure only switches to the failed scene when it was a first-page request, with a null
     * anchor, and the adapter is still empty; a failed later page or a refresh over cached rows
     * returns false and keeps the current list.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        mSwipeRefreshLayout.setRefreshing(false);

        switch (request.getId()) {
            case REST_ID_MINE: {
                // The command is read back from the request to see which page failed, since
                // mPageAnchor may have moved on.
                if (((ListPostedActivityByOwnerIdCommand) request.getCommand()).getPageAnchor() == null) {
                    if (mAdapter.getItemCount() == 0) {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        return true;
                    }
                }
            }
            break;
            case REST_ID_FAVORITE: {
                if (((ListUserFavoriteActivityCommand) request.getCommand()).getPageAnchor() == null) {
                    if (mAdapter.getItemCount() == 0) {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        return true;
                    }
                }

            }
            break;
        }
        return false;
    }

    /**
     * Only the two list requests are handled; favorite requests are ignored whatever their state.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        switch (request.getId()) {
            case USE_FAV_REQUEST_ID:
                break;
            case CANCEL_FAV_REQUEST_ID:
                break;
            default:
                switch (state) {
                    case RUNNING:
                        break;
                    case DONE:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    // On QUIT an empty list turns into the failed scene so the user can retry, and
                    // the spinner always stops.
                    case QUIT:
                        if (mAdapter.getItemCount() == 0) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
                break;
        }
    }

    /**
     * A count of 0 or 1 shows the empty scene; 2 or more shows the loaded scene.
     */
    final synchronized void emptyCheck() {
        ELog.e(LogChannel.DEBUG_INFO, MyActivitiesFragment.class.getName(), "item count : " + mAdapter.getItemCount());
        if (mAdapter.getItemCount() <= 1) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
    }

    /**
     * A null post shows no menu at all.
     */
    private void showOperationMenu(ActivityDTO postDTO) {
        if (postDTO == null) {
            return;
        }

        ArrayList<MenuDialogItem> menus = new ArrayList<>();
        menus.add(new MenuDialogItem(OPTION_CANCEL_FAVORITE, getString(R.string.menu_cancel_favorite), postDTO));

        // The dialog and its listener are created once and reused, and only the menu list is
        // replaced on each call.
        if (mMenuDialog == null) {
            mMenuDialog = new MenuDialog(getActivity());
            mMenuDialog.setTitleString(getString(R.string.dialog_more));
            mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                @Override
                public void OnMenuClick(int colorId, MenuDialogItem menuDialogItem) {
                    // The post travels with the menu item as its object, so the shared listener
                    // acts on the post that was long-pressed.
                    ActivityDTO post = (ActivityDTO) menuDialogItem.object;
                    switch (menuDialogItem.id) {
                        case OPTION_CANCEL_FAVORITE:
                            handler.cancelFavorite(post);
                            break;
                        default:
                            // Any menu id other than cancel-favorite throws, since no other option
                            // is added.
                            throw new IllegalArgumentException("不支持： " + menuDialogItem);
                    }

                }
            });
        }
        mMenuDialog.setMenu(menus);

        mMenuDialog.show();
    }

    /**
     * Holds the fragment directly, so scroll events can read and update its paging fields.
     */
    private RecyclerView.OnScrollListener mOnRecyclerViewScrollListener = new LoadMoreScrollListener(this);

    /**
     * Compares by reference, so only the exact ACTIVITY URI constant restarts the loader.
     */
    @Override
    public void onContentDirty(Uri uri) {

        if (uri == CacheProvider.CacheUri.ACTIVITY) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Calls emptyCheck on each full adapter change.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new EmptyCheckObserver(this);

    /**
     * Queries the activity cache for rows whose api_key equals the key of the request loadData
     * would send.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The key is read each time the loader is created or restarted, using the current
        // mPageAnchor.
        String selection = "api_key = '" + generateApiKey() + "'";
        CursorLoader activityLoader = new CursorLoader(getActivity(), CacheProvider.CacheUri.ACTIVITY, ActivityCache.PROJECTION,
                selection, null,
                null);
        return activityLoader;
    }

    /**
     * Swapping in the new cursor triggers the adapter observer, and so emptyCheck.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    /**
     * Releases the old cursor by giving the adapter none.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * Adapter cancel button; sends the cancel-favorite request for that post.
     */
    @Override
    public void onCancelClickListenr(int pos, ActivityDTO postDTO) {
        cancelUserFavorite(getActivity(), postDTO);
    }

    /**
     * Adapter favorite button; sends the add-favorite request for that post.
     */
    @Override
    public void onFavClickListenr(int pos, ActivityDTO postDTO) {
        userFavorite(getActivity(), postDTO);
    }

    /**
     * Routes the post handler's requests through the fragment's executeRequest and its progress
     * display through the fragment's progress views; the cancel, result and error hooks do
     * nothing.
     */
    private static class FragmentPostHandler extends PostHandler {
        final MyActivitiesFragment fragment;

        FragmentPostHandler(MyActivitiesFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        public void call(Request request) {
            this.fragment.executeRequest(request);
        }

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

        public boolean onError(RestRequestBase request, int errCode, String errDesc) {
            return false;
        }

        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        }
    }

    /**
     * Loads the next page when scrolling stops on the last row.
     */
    private static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final MyActivitiesFragment fragment;

        LoadMoreScrollListener(MyActivitiesFragment fragment) {
            this.fragment = fragment;
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // All three must hold: idle scroll, last row visible and an anchor present; for
            // example, with 10 items and lastVisibleItem 9, 9 + 1 == 10, so loadData fetches the
            // next page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && this.fragment.lastVisibleItem + 1 == this.fragment.mAdapter.getItemCount() && this.fragment.mPageAnchor != null) {
                this.fragment.loadData();
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll so the idle check can use the latest position.
            this.fragment.lastVisibleItem = this.fragment.mLinearLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * Keeps the scene in step with the adapter through emptyCheck.
     */
    private static class EmptyCheckObserver extends RecyclerView.AdapterDataObserver {
        final MyActivitiesFragment fragment;

        EmptyCheckObserver(MyActivitiesFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Only full change notifications reach this, so other notification kinds do not rerun the
         * empty check.
         */
        public void onChanged() {
            super.onChanged();
            ELog.e(LogChannel.DEBUG_INFO, MyActivitiesFragment.class.getName(), "adapter data observer");
            this.fragment.emptyCheck();
        }
    }
}
