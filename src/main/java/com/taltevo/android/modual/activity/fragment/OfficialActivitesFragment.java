/*
 * Shows a pull-to-refresh list of official activities for the current scene, loaded page by page
 * and read from a cached content provider. Each remote list request carries the scene token, the
 * scope and a page anchor. Rows come back through a CursorLoader filtered by that request's api
 * key, and a ChangeNotifier restarts the loader when the activity cache changes. Every REST call
 * is routed back through onRestComplete, onRestError and onRestStateChanged by its integer id.
 * After each list result, a privilege check decides whether the add-activity button is shown, and
 * successful favorite or unfavorite calls reload the list from the first page.
 */
package com.taltevo.android.modual.activity.fragment;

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
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.activity.ListOfficialActivitiesBySceneRequest;
import com.taltevo.android.rest.org.CheckOfficalPrivilegeBySceneRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.vendor.main.AddActivityActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.NeighbourAdapter2;
import com.taltevo.android.vendor.main.fragment.MainFragment;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneCommand;
import com.taltevo.rest.organization.CheckOfficalPrivilegeBySceneRestResponse;
import com.taltevo.rest.organization.CheckOfficalPrivilegeResponse;
import com.taltevo.rest.organization.OfficialFlag;
import com.taltevo.rest.ui.activity.ActivityListOfficialActivitiesBySceneRestResponse;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneCommand;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneReponse;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public class OfficialActivitesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RestCallback,
        View.OnClickListener, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks, NeighbourAdapter2.OnItemLongClickListener, NeighbourAdapter2.OnFavClickListenr
        , NeighbourAdapter2.OnCancelClickListenr, UiSceneView.OnUiSceneRetryListener, MainFragment.OnCurrentPageListener {

    /**
     * These four request ids are matched in the REST callbacks to tell the request kinds apart, so
     * they must stay distinct from one another.
     */
    private static final int USE_FAV_REQUEST_ID = 1000;
    private static final int CANCEL_FAV_REQUEST_ID = 1001;
    //Rest
    private static final int REST_ID_LIST_OFFICIAL_ACTIVITIES = 999;
    private static final int REST_ID_ACCESS_CHECK = 1002;
    /**
     * Defaults to true and becomes false only when the arguments say so, as actionActivity does;
     * when true, onCreateView adds top padding for the action bar and status bar.
     */
    public boolean mIndex = true;  //        true:index  false:activities
    private static final String KEY_INDEX = "key_index";

    private FrameLayout mFrameRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The layout manager, lastVisibleItem and mAdapter are package-private and are read directly
     * by the static nested listener classes below.
     */
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Last visible adapter position, refreshed on every scroll by LoadMoreScrollListener and
     * compared with the item count when scrolling stops.
     */
    int lastVisibleItem;
    public FloatingActionButton mFab;

    private ChangeNotifier mChangeNotifier;

    NeighbourAdapter2 mAdapter;
    UiSceneView mUiSceneView;

    /**
     * Next-page anchor from the last list response; null asks for the first page, and a null
     * anchor in a response tells the adapter to stop loading more.
     */
    private Long mPageAnchor;

    /**
     * Nothing in this class reassigns this field, so loadDataFromRemote and onCreateLoader use the
     * COMMUNITY code.
     */
    private ActivityScope scope = ActivityScope.COMMUNITY;

    /**
     * Opens this fragment in its own host with the given title and KEY_INDEX set to false, so no
     * action-bar padding is added.
     */
    public static void actionActivity(Context context, String title) {
        Bundle args = new Bundle();
        args.putString("key_actionbar_title", title);
        args.putBoolean(KEY_INDEX, false);
        FragmentLaunch.launch(context, OfficialActivitesFragment.class.getName(), args);
    }

    public static OfficialActivitesFragment newInstance() {
        return new OfficialActivitesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_official_activities, container, false);
        // Arguments must be parsed before the padding check, because mIndex and the title come
        // from them.
        parseArguments();
        if(mIndex){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the content is pushed down by the action bar height plus the
                // status bar height; for example, heights of 168 and 72 give a top padding of 240.
                view.setPadding(0, DensityUtils.getActionBarHeight(getActivity())+DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
        }

        setTitle(mActionBarTitle);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views must exist before listeners attach to them, and the adapter
        // made in initData must exist before a REST callback from loadDataFromRemote touches
        // mAdapter.
        initViews();
        initListeners();
        initData();
        loadDataFromRemote();
    }

    @Override
    public void onDestroyView() {
        if (null != mChangeNotifier) {
            // Unregisters the cache observer so that onContentDirty no longer restarts the loader
            // for a destroyed view.
            mChangeNotifier.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public void onUiSceneRetry() {
        loadFirstPageFromRemote();
    }

    @Override
    public void onCurrentPageClick() {
        // The list counts as at the top only when position 0 is the first visible item and its
        // view sits at y 0, so a partly scrolled first row counts as not at the top.
        boolean atTop = mLinearLayoutManager != null && mLinearLayoutManager.findFirstVisibleItemPosition() == 0 && mLinearLayoutManager.findViewByPosition(0) != null && mLinearLayoutManager.findViewByPosition(0).getY() == 0;
        if (atTop) {
            // Skips the refresh while the scene view already shows loading, which avoids a
            // duplicate first-page request.
            if (mUiSceneView.getCurrentUiScene() != UiSceneView.UiScene.LOADING) {
                mSwipeRefreshLayout.setRefreshing(true);
                loadFirstPageFromRemote();
            }
        } else {
            // Otherwise scrolls smoothly back to the start, but only when the layout has child
            // views.
            if (mLinearLayoutManager.getChildCount() > 0) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fab:
                // Returns without launching when the AUTH check fails; the add screen opens with
                // the CITY scope code.
                if (!AccessController.verify(getActivity(), Access.AUTH))
                    return;
                AddActivityActivity.actionActivity(getContext(), ActivityScope.CITY.getCode(), true);
                break;

        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LIST_OFFICIAL_ACTIVITIES:
                mSwipeRefreshLayout.setRefreshing(false);
                // An empty result clears the adapter's cursor, and emptyCheck then shows the empty
                // scene if at most one item remains.
                if (((ListOfficialActivitiesBySceneRequest) request).isEmpty()) {
                    mAdapter.swapCursor(null);
                    emptyCheck();
                }
                ListOfficialActivitiesBySceneReponse page = ((ActivityListOfficialActivitiesBySceneRestResponse) response).getResponse();
                // A missing response or missing next anchor leaves mPageAnchor null, which stops
                // load-more; an anchor of 42, for example, is stored and sent with the next
                // scroll-triggered request.
                mPageAnchor = page == null ? null : page.getNextPageAnchor();
                mAdapter.setStopLoadingMore(mPageAnchor == null);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                // Each successful list load starts a privilege check, and that check decides
                // whether the add button is visible.
                accessCheck();
                break;
            case REST_ID_ACCESS_CHECK:
                CheckOfficalPrivilegeResponse accessCheckResponse = ((CheckOfficalPrivilegeBySceneRestResponse)response).getResponse();
                // A null response or null flag does nothing here and falls through to the hide
                // branch below.
                if (null == accessCheckResponse || null == accessCheckResponse.getOfficialFlag()) {
                } else {

                    // Only a flag byte equal to OfficialFlag.YES shows the button; the break skips
                    // the hide post, and any other value reaches it.
                    if (OfficialFlag.YES.getCode() == accessCheckResponse.getOfficialFlag().byteValue()) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both delayed posts run 300 ms later and drop the update if the
                                // fragment has lost its activity or the activity is finishing.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (getActivity().isFinishing()) {
                                    return;
                                }
                                mFab.show(true);
                                mFab.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                            }
                        }, 300);
                        break;
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        mFab.hide(false);
                    }
                }, 300);
                break;
            case USE_FAV_REQUEST_ID:
                // Id 0 already has a loader, so initLoader reuses it; the anchor is then reset and
                // the list reloaded from the first page so the favorite state refreshes.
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
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // The refresh spinner stops for any failed request before the id is examined.
        mSwipeRefreshLayout.setRefreshing(false);
        switch (request.getId()) {
            case REST_ID_LIST_OFFICIAL_ACTIVITIES:
                // The privilege check runs even when the list request fails.
                accessCheck();
                // With at most one adapter item, the empty scene is shown and true is returned;
                // with more items, control falls into default and the method returns false.
                if (mAdapter.getItemCount() <= 1) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    mUiSceneView.setEmptyMsg("暂无活动");
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REST_ID_LIST_OFFICIAL_ACTIVITIES:
                switch (state) {
                    case RUNNING:
                        break;
                    case DONE:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    // Both DONE and QUIT stop the spinner; QUIT also picks the failed scene at one
                    // item or fewer, and the success scene otherwise.
                    case QUIT:
                        if (mAdapter.getItemCount() <= 1) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        } else {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // This compares by reference, so only the CacheUri.ACTIVITY instance itself passes and
        // every other Uri object is ignored.
        if (uri != CacheProvider.CacheUri.ACTIVITY)
            return;

        // Skips the restart when the fragment is not added to an activity.
        if (!isAdded())
            return;

        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Keeps only cached rows whose api_key column equals the key that generateApiKey derives
        // from the current scene token, anchor and scope.
        String filterApiKey = "api_key = '" + generateApiKey(scope.getCode()) + "'";
        return new CursorLoader(getContext(), CacheProvider.CacheUri.ACTIVITY,
                ActivityCache.PROJECTION, filterApiKey, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Bridges the raw LoaderCallbacks signature to the typed overload below.
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // After a load finishes, empty or failed scenes wait 100 ms before showing, instead of the
        // 0 ms set in initViews.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(100);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onRefresh() {
        loadFirstPageFromRemote();
    }

    @Override
    public void onItemLongClick(int position, ActivityDTO item) {
        // A long press opens the detail screen and passes the item serialized to JSON by
        // GsonHelper.
        ActivityDetailActivity.actionActivity(getContext(), GsonHelper.toJson(item));
    }

    @Override
    public void onCancelClickListenr(int position, ActivityDTO item) {
        // Unfavorite is gated by the AUTH check and sends only the post id with the ACTIVITY
        // target type.
        if (!AccessController.verify(getActivity(), Access.AUTH))
            return;
        cancelUserFavorite(getContext(), item.getPostId(), UserFavoriteTargetType.ACTIVITY.getCode());
    }

    @Override
    public void onFavClickListenr(int position, ActivityDTO item) {
        // Favorite uses the same AUTH gate; the whole item goes to userFavorite.
        if (!AccessController.verify(getActivity(), Access.AUTH))
            return;
        userFavorite(getContext(), item);
    }

    private void parseArguments() {
        // Without arguments, mIndex stays true and mActionBarTitle is left unchanged.
        if (getArguments() == null)
            return;

        mIndex = getArguments().getBoolean(KEY_INDEX, true);
        // The title falls back to the main activities tab string when the key is absent.
        mActionBarTitle = getArguments().getString("key_actionbar_title", getResources().getString(R.string.main_tab_activities));
    }

    private void initViews() {
        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        // The scene view wraps the swipe layout and is added to the root frame, where it shows the
        // loading, empty and failed states; its show delay starts at 0 ms.
        mUiSceneView = new UiSceneView(getActivity(), mSwipeRefreshLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg(R.string.nearby_activity_empty_hint);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        mFrameRoot.addView(mUiSceneView.getView());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        // The add button starts hidden, and only a YES privilege response shows it.
        mFab.hide(false);
    }

    private void initListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Scrolling to the last item and stopping there requests the next page.
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        mFab.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);

        // The fragment registers for taps on its own tab only when hosted by MainActivity, using
        // its section position in the pager adapter; onCurrentPageClick then handles repeated
        // taps.
        if (getActivity() instanceof MainActivity) {
            MainFragment mainFragment = ((MainActivity) getActivity()).getMainFragment();
            mainFragment.registOnCurrentPageListener(MainFragmentPagerAdapter.getSectionPosition(OfficialActivitesFragment.class.getName()), this);
        }
    }

    private void initData() {
        // The adapter starts with no cursor; its data arrives through the loader started below.
        mAdapter = new NeighbourAdapter2(getActivity(), null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnFavClickListenr(this);
        mAdapter.setOnCancelClickListenr(this);
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        getLoaderManager().initLoader(0, null, this);
        // The notifier watches only the activity cache URI and calls onContentDirty on this
        // fragment when that cache changes.
        mChangeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.ACTIVITY}, this).register();
    }

    final void loadDataFromRemote() {
        // Maps the scope to its code; a scope other than COMMUNITY or CITY sends no request.
        switch (scope) {
            case COMMUNITY:
                ListOfficialActivities(ActivityScope.COMMUNITY.getCode());
                break;
            case CITY:
                ListOfficialActivities(ActivityScope.CITY.getCode());
                break;
        }
    }

    /**
     * This field initializer runs at construction, so the observer exists before initData
     * registers it.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new LoadingSuccessObserver(this);

    private void accessCheck() {
        // Logged-out users skip the privilege check, so the add button stays hidden for them.
        if(!LocalPreferences.isLoggedIn(getActivity())){
            return;
        }
        CheckOfficalPrivilegeBySceneCommand command = new CheckOfficalPrivilegeBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());

        CheckOfficalPrivilegeBySceneRequest request = new CheckOfficalPrivilegeBySceneRequest(getActivity(), command);
        request.setId(REST_ID_ACCESS_CHECK);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    /**
     * Builds and sends one page request, chosen by mPageAnchor at call time, so callers set the
     * anchor to null first to start over.
     */
    private void ListOfficialActivities(int scopeCode) {

        ListOfficialActivitiesBySceneCommand command = new ListOfficialActivitiesBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());
        command.setPageAnchor(mPageAnchor);
        command.setTag(null);
        command.setScope((byte) scopeCode);

        ListOfficialActivitiesBySceneRequest request = new ListOfficialActivitiesBySceneRequest(getActivity(), command);
        request.setId(REST_ID_LIST_OFFICIAL_ACTIVITIES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private String generateApiKey(int scopeCode) {
        // Builds the same command as ListOfficialActivities without sending it, only to read the
        // api key its request would use; the two must stay in step for the loader filter to match.
        ListOfficialActivitiesBySceneCommand command = new ListOfficialActivitiesBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());
        command.setPageAnchor(mPageAnchor);
        command.setTag(null);
        command.setScope((byte) scopeCode);

        ListOfficialActivitiesBySceneRequest request = new ListOfficialActivitiesBySceneRequest(getActivity(), command);
        return request.getApiKey();
    }

    private void userFavorite(Context context, ActivityDTO item) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(item.getPostId());
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());

        // The whole item is handed to the request along with its post id in the command.
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(context, cmd, item);
        request.setId(USE_FAV_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void cancelUserFavorite(Context context, Long targetId, String targetType) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(targetId);
        cmd.setTargetType(targetType);

        // No item is passed here, unlike the favorite request.
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, null);
        request.setId(CANCEL_FAV_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private void loadFirstPageFromRemote() {
        // Resetting the anchor makes the request fetch the first page; retry, pull-to-refresh and
        // tab taps all go through here.
        mPageAnchor = null;
        loadDataFromRemote();
    }

    private void emptyCheck() {
        // Does nothing once the fragment is detached; otherwise one item or fewer counts as empty.
        if (!isAdded())
            return;

        if (mAdapter.getItemCount() <= 1) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }

    }

    /**
     * Holds an explicit fragment reference rather than being an inner class, and reads the
     * fragment's package-private fields.
     */
    private static class LoadMoreScrollListener
    extends RecyclerView.OnScrollListener {
        final OfficialActivitesFragment fragment;

        LoadMoreScrollListener(OfficialActivitesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load the next page once scrolling stops with the last item visible
            if (newState == RecyclerView.SCROLL_STATE_IDLE && 1 + this.fragment.lastVisibleItem == this.fragment.mAdapter.getItemCount()) {
                // With 20 items, for example, this fires when the last visible position is 19 and
                // the scroll comes to rest; the request uses whatever mPageAnchor holds.
                this.fragment.loadDataFromRemote();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records the last visible position on every scroll so the idle check compares against
            // a current value.
            this.fragment.lastVisibleItem = this.fragment.mLinearLayoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * Switches the scene view to success after any data change that leaves the fragment attached
     * with more than one item.
     */
    private static class LoadingSuccessObserver
    extends RecyclerView.AdapterDataObserver {
        final OfficialActivitesFragment fragment;

        LoadingSuccessObserver(OfficialActivitesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Counts of one or fewer are left to emptyCheck and the REST callbacks to resolve.
            if (this.fragment.isAdded() && this.fragment.mAdapter.getItemCount() > 1) {
                this.fragment.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }
        }
    }
}
