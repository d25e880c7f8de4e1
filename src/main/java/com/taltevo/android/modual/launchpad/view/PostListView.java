/*
 * Shows a launchpad section holding a filterable, paged list of forum posts. bindView builds the
 * filter bar, the adapter and a content observer, then requests the launchpad items for the layout
 * group. Each item's action data JSON becomes a filter entry, and an extra "all" entry is put
 * first; the selected action data decides whether posts are queried by category or by
 * organization. The list rows come from a CursorLoader over the local post content, filtered by
 * the query's api key, while the REST post requests carry the paging state (pageAnchor, hasNext).
 * More pages load when the "more" footer scrolls on screen or on an upward swipe; loadingStatus
 * blocks overlapping loads, and a local broadcast restarts from the first page.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Activity;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.android.volley.Request;
import com.taltevo.android.R;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.rest.org.QueryOrgTopicByCategoryRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PostByCategoryActionData;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PostListView extends LaunchPadBaseView implements ChangeNotifier.ContentListener, FilterView.OnFilterChanged, RestCallback, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final String TAG = PostListView.class.getName();
    /**
     * Request ids that onRestComplete, onRestError and onRestStateChanged switch on to route each
     * callback; REST_LOAD_ITEMS is also sent as an empty handler message after a first post page
     * arrives.
     */
    private static final int REST_LOAD_ITEMS = 1;
    private static final int REST_LOAD_POSTS_BY_CATEGORY = 2;
    private static final int REST_LOAD_ORG_POSTS = 3;
    // loaderId
    private static final int LOADER_ID_POSTS = 102;

    private FragmentActivity context;
    private LinearLayout view;
    private LinearLayout filterLayout;
    private FilterView filterView;
    private ListView listView;
    private PostAdapter adapter;
    private ChangeNotifier observer;
    /**
     * loadPosts runs only while this is Idle. It becomes Loading while a post request runs, TheEnd
     * when no page follows and Error after a failed post request.
     */
    private LoadingFooter.State loadingStatus = LoadingFooter.State.Idle;
    /**
     * A null anchor asks for the first page; each post reply replaces it with the next anchor.
     */
    private Long pageAnchor = null;
    private boolean hasNext = true;
    private PostHandler mPostHandler;
    private WindowManager windowManager;
    private int screenHeight;
    /**
     * JSON action data strings for the filter entries, cleared and rebuilt on every launchpad
     * items reply.
     */
    private List<String> items = new ArrayList<>();
    /**
     * The current filter selection. While it is null, loadPosts does nothing and onCreateLoader
     * returns no loader.
     */
    private PostByCategoryActionData actionData = null;
    private QueryTopicsByCategoryRequest mQueryTopicsByCategoryRequest;
    private QueryOrgTopicByCategoryRequest mQueryOrgTopicByCategoryRequest;
    private GetLaunchPadItemsRequest mGetLaunchPadItemsRequest;
    /**
     * Static list shared by every instance and sent as the excluded categories in both post query
     * commands.
     */
    private static List<Long> mExcludeCategories = new ArrayList<Long>();
    /**
     * Zero means no reference Y has been recorded for the current swipe yet.
     */
    private float listViewTouchY = 0;
    private TextView tvLoadingMore;
    private IndicatorView loadingIndicatorView;
    /**
     * String form of the latest items command; items replies whose command string differs are
     * dropped as stale.
     */
    private String restTag = "";
    static {
        mExcludeCategories.add(1010L);
    }

    /**
     * Keeps the screen height in pixels so the scroll listener can tell whether the footer lies on
     * screen.
     */
    public PostListView(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
        this.context = context;
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = this.windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    public View newView() {
        view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.launchpad_layout_post, null);
        filterLayout = (LinearLayout)view.findViewById(R.id.layout_filter);
        listView = (ListView) view.findViewById(R.id.list_shots);
        loadingIndicatorView = (IndicatorView) view.findViewById(R.id.loading_indicator_view);
        tvLoadingMore = (TextView) view.findViewById(R.id.tv_indicator_msg);
        tvLoadingMore.setText(mContext.getResources().getString(R.string.dialog_more));
        tvLoadingMore.setVisibility(View.VISIBLE);
        // The footer's scroll listener drives page loading as the list moves; onDestroy removes it
        // again.
        tvLoadingMore.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first event records a reference Y. A later event higher on screen counts as
                // an upward swipe: it loads the next page when the footer was found resting at the
                // bottom, clears the reference and consumes the event. Example: reference 500,
                // next Y 480 gives -20, so it is a swipe. Downward moves leave the reference in
                // place.
                boolean result = false;
                if (listViewTouchY == 0) {
                    listViewTouchY = event.getY();
                    return result;
                }

                if (event.getY() - listViewTouchY < 0) {
                    if (scrollToBottom && hasNext) {
                        loadPosts();
                    }
                    listViewTouchY = 0;
                    return true;
                }
                return result;
            }
        });
        // Registered here and unregistered in onDestroy; each broadcast restarts paging from the
        // first page.
        LocalBroadcastManager.getInstance(context).registerReceiver(dataUpdateReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.refresh_post_list"));
        return view;
    }

    @Override
    public void bindView() {
        // initFilters hides the filter bar and sets EMPTY, so the LOADING status below must come
        // after it. The post handler must exist before the adapter that takes it.
        initFilters();
        initPostHandler();
        adapter = new PostAdapter(context, mPostHandler, listView);
        adapter.noTargetDisplay(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Watches both the launchpad items and post URIs, though onContentDirty only acts on the
        // post URI.
        observer = new ChangeNotifier(context, new Uri[]{CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS, CacheProvider.CacheUri.CONTENT_POST}, this).register();

        updateStatus(Status.LOADING);
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public void updateData() {
        // Re-requesting the items rebuilds the filters and reloads the first page when the reply
        // arrives.
        super.updateData();
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public void cancelUpdateData() {
        // Each pending request is cancelled and nulled, so the next load builds a fresh one.
        if (null != mGetLaunchPadItemsRequest) {
            mGetLaunchPadItemsRequest.cancel();
            mGetLaunchPadItemsRequest = null;
        }
        if (null != mQueryTopicsByCategoryRequest) {
            mQueryTopicsByCategoryRequest.cancel();
            mQueryTopicsByCategoryRequest = null;
        }
        if (null != mQueryOrgTopicByCategoryRequest) {
            mQueryOrgTopicByCategoryRequest.cancel();
            mQueryOrgTopicByCategoryRequest = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle arguments) {
        // Returns null for an unknown id or while no filter is selected.
        Loader<Cursor> loader = null;
        String where = "";
        String orderBy = "create_time DESC";

        switch (loaderId) {
            case LOADER_ID_POSTS:
                if (actionData == null) {
                    break;
                }

                where = "api_key = '" + generateApiKey() + "'";
                ELog.d(TAG, "onCreateLoader, loader_id_post, where = " + where);
                loader = new CursorLoader(context, CacheProvider.CacheUri.CONTENT_POST,
                        PostCache.PROJECTION, where, null, orderBy);
                break;
            default:
                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID_POSTS:
                // The adapter exists only once bindView has run, so a cursor that arrives earlier
                // is not applied.
                if (adapter == null) {
                    break;
                }
                adapter.changeCursor(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID_POSTS:
                if (adapter == null) {
                    break;
                }
                adapter.changeCursor(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (context.isFinishing()) {
            return;
        }

        // Restarts the post loader when post content changes, but only if the loader already
        // exists and is not abandoned; restarting re-runs onCreateLoader with the current
        // actionData.
        android.support.v4.app.LoaderManager loaderManager = context.getSupportLoaderManager();
        if (null == loaderManager) {
            return;
        }

        // Uses reference equality, so this matches only when the observer passes the same Uri
        // instance as the constant.
        if (CacheProvider.CacheUri.CONTENT_POST == uri) {
            Loader<Cursor> loader = context.getSupportLoaderManager().getLoader(LOADER_ID_POSTS);
            if (loader == null) {
                return;
            }

            if (loader.isAbandoned()) {
                return;
            }

            loaderManager.restartLoader(LOADER_ID_POSTS, null, this);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens nothing unless the post has a DTO with both a forum id and a post id.
        Post post = (Post)listView.getItemAtPosition(position);
        if (post.getPostDTO() == null) {
            return;
        }

        if (post.getPostDTO().getForumId() == null) {
            return;
        }

        if (post.getPostDTO().getId() == null) {
            return;
        }

        Long embeddedAppId = post.getPostDTO().getEmbeddedAppId();
        // An embedded app id of 3 opens the activity detail screen with the embedded JSON; any
        // other post opens the post detail screen.
        if (embeddedAppId != null && embeddedAppId.equals(3L)) {
            ActivityDetailActivity.actionActivity(context, post.getPostDTO().getEmbeddedJson());
            return;
        }

        PostDetailActivity.actionActivity(context, post.getPostDTO().getForumId(), post.getPostDTO().getId());

    }

    private void initPostHandler() {
        mPostHandler = new ForwardingPostHandler(this, mContext);
    }

    private void loadItems(LaunchPadLayoutGroupDTO group, String itemLocation) {
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        cmd.setItemGroup(parseTargetGroup(group));
        cmd.setItemLocation(itemLocation);
        cmd.setSceneToken(SceneHelper.getToken());
        // restTag is set before the request goes out, so a reply to any earlier items command
        // fails the match in onRestComplete. Any previous items request is cancelled first.
        synchronized (restTag) {
            restTag = cmd.toString();
            if (mGetLaunchPadItemsRequest != null) {
                mGetLaunchPadItemsRequest.cancel();
            }
            mGetLaunchPadItemsRequest = new GetLaunchPadItemsRequest(context, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            mGetLaunchPadItemsRequest.setId(REST_LOAD_ITEMS);
            mGetLaunchPadItemsRequest.setRestCallback(this);
            mRequestHandler.call(mGetLaunchPadItemsRequest.call());
        }
    }

    /**
     * Resets paging to the first page; the Idle reset is needed because loadPosts returns at once
     * in any other state, such as TheEnd or Error.
     */
    final void loadFirstPageAndScrollToTop() {
        loadingStatus = LoadingFooter.State.Idle;
        pageAnchor = null;
        hasNext = true;
        loadPosts();
    }

    /**
     * Set by the scroll listener when two scroll callbacks in a row find the footer at the same Y;
     * read by the touch listener to allow loading on an upward swipe.
     */
    boolean scrollToBottom;
    private void loadPosts() {
        if (loadingStatus != LoadingFooter.State.Idle) {
            return;
        }

        if (actionData == null) {
            return;
        }

        // A null or zero organization id picks the category query; any other id picks the
        // organization query. Example: id 0 gives loadByCategory, id 5 gives loadOrgByCategory.
        if (actionData.getOrganizationId() == null) {
            loadByCategory();
            return ;
        }

        if (0 == actionData.getOrganizationId()) {
            loadByCategory();
        } else {
            loadOrgByCategory();
        }
    }

    private void loadByCategory() {
        // Cancels the previous category request, then sends a new one tagged with its id so its
        // callbacks land in the category branches.
        if (mQueryTopicsByCategoryRequest != null) {
            mQueryTopicsByCategoryRequest.cancel();
        }
        mQueryTopicsByCategoryRequest = requestByCategory();
        mQueryTopicsByCategoryRequest.setId(REST_LOAD_POSTS_BY_CATEGORY);
        mQueryTopicsByCategoryRequest.setRestCallback(this);
        mRequestHandler.call(mQueryTopicsByCategoryRequest.call());
    }

    private void loadOrgByCategory() {
        // Same as loadByCategory but for the organization query and its own request field and id.
        if (mQueryOrgTopicByCategoryRequest != null) {
            mQueryOrgTopicByCategoryRequest.cancel();
        }
        mQueryOrgTopicByCategoryRequest = requestOrg();
        mQueryOrgTopicByCategoryRequest.setId(REST_LOAD_ORG_POSTS);
        mQueryOrgTopicByCategoryRequest.setRestCallback(this);
        mRequestHandler.call(mQueryOrgTopicByCategoryRequest.call());
    }

    private QueryTopicsByCategoryRequest requestByCategory() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        // The action category is sent only when it is nonzero and is otherwise left unset. The
        // "all" entry zeroes both categories.
        if (0 != actionData.getContentCategory()) {
            cmd.setContentCategory(actionData.getContentCategory());
        } else {
            cmd.setContentCategory(0L);
        }

        if (0 != actionData.getActionCategory()) {
            cmd.setActionCategory(actionData.getActionCategory());
        }

        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // A null pageAnchor asks for the first page; onRestComplete uses that null to detect a
        // first-page reply.
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(actionData.getEntityTag());
        cmd.setForumId(actionData.getForumId());
        cmd.setExcludeCategories(mExcludeCategories);

        QueryTopicsByCategoryRequest request = new QueryTopicsByCategoryRequest(context, cmd);
        return request;
    }

    private QueryOrgTopicByCategoryRequest requestOrg() {
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        // Unlike the category query, this one carries no community, forum or entity tag, only the
        // organization and categories.
        cmd.setOrganizationId(actionData.getOrganizationId());

        if (0 != actionData.getContentCategory()) {
            cmd.setContentCategory(actionData.getContentCategory());
        } else {
            cmd.setContentCategory(0L);
        }

        if (0 != actionData.getActionCategory()) {
            cmd.setActionCategory(actionData.getActionCategory());
        }

        cmd.setPageAnchor(pageAnchor);
        cmd.setExcludeCategories(mExcludeCategories);

        QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(context, cmd);
        return request;
    }

    private String generateApiKey() {
        // Builds a throwaway request only to read its api key. The branch matches loadPosts, so
        // the loader's filter always follows the request that is actually sent for the same
        // actionData.
        if (actionData.getOrganizationId() != null && 0 != actionData.getOrganizationId()) {
            return requestOrg().getApiKey();
        }

        return requestByCategory().getApiKey();
    }

    private synchronized void initFilters() {
        // Clears any earlier filter view and adds a new one with width 0 and weight 1, so it fills
        // the row. Calling setFilterData with null then hides the bar until items arrive.
        filterLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        this.filterView = new FilterView(context, this);
        this.filterView.setAvatarVisible(false);
        filterLayout.addView(this.filterView.getView(), params);

        setFilterData(null);
    }

    private synchronized void setFilterData(List<String> data) {
        // No entries means the filter bar is hidden and the section shows EMPTY.
        if (data == null || data.size() == 0) {
            filterLayout.setVisibility(View.GONE);
            updateStatus(Status.EMPTY);
            return;
        }

        // Each entry gets a random long id and its raw JSON as data. Only the display name is
        // parsed here; onFilterChanged parses the full JSON back from that data.
        Random random = new Random();
        List<FilterView.FilterItem> items = new ArrayList<FilterView.FilterItem>();
        for (String item : data) {
            PostByCategoryActionData actionData = GsonHelper.fromJson(item, PostByCategoryActionData.class);
            items.add(new FilterView.FilterItem(actionData.getDisplayName(), random.nextLong(), "", item));
        }

        filterView.reset(items);
        filterLayout.setVisibility(View.VISIBLE);
        updateStatus(Status.LOAD_FINISHED);
    }

    @Override
    public void onFilterChanged(FilterView.FilterItem filterItem) {
        // Replaces the selection and restarts paging. The cursor loader is not restarted here; it
        // reads the new actionData the next time onContentDirty or an items reply restarts it.
        actionData = GsonHelper.fromJson(String.valueOf(filterItem.data), PostByCategoryActionData.class);
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in newView and bindView. The scroll listener is nulled
        // after removal, so a second call skips it.
        if (this.observer != null) {
            this.observer.unregister();
        }

        if (dataUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataUpdateReceiver);
        }
        if (tvLoadingMore != null && onScrollChangedListener !=null ) {
            tvLoadingMore.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            onScrollChangedListener = null;
        }
       view = null;
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request == null) {
            return false;
        }

        if (response == null) {
            return false;
        }

        switch (request.getId()) {
            case REST_LOAD_ITEMS:
                if (request.getCommand() != null) {
                    // Drops a reply whose command string differs from the latest restTag, which
                    // means a newer items request has been sent since.
                    if (restTag != null && !request.getCommand().toString().equals(restTag)) {
                        return true;
                    }
                }
                GetLaunchPadItemsCommandResponse getLaunchPadItemsCommandResponse = ((LaunchpadGetLaunchPadItemsBySceneRestResponse) response).getResponse();
                if (getLaunchPadItemsCommandResponse == null) {
                    updateStatus(Status.EMPTY);
                    return true;
                }

                List<LaunchPadItemDTO> postDTOList = getLaunchPadItemsCommandResponse.getLaunchPadItems();
                // With N launchpad items the list gets N + 1 entries: first an "all" entry copied
                // from the first item's action data with both categories zeroed and the localized
                // display name, then each item's raw action data. Example: 2 items give 3 entries.
                // The "all" data also becomes actionData, so the first load is unfiltered.
                items.clear();
                if (postDTOList != null && postDTOList.size() > 0) {
                    actionData = GsonHelper.fromJson(postDTOList.get(0).getActionData(), PostByCategoryActionData.class);
                    actionData.setActionCategory(0L);
                    actionData.setContentCategory(0L);
                    actionData.setDisplayName(mContext.getString(R.string.all));
                    items.add(GsonHelper.toJson(actionData));

                    for (LaunchPadItemDTO postDTO : postDTOList) {
                        items.add(postDTO.getActionData());
                    }
                }

                // A missing or abandoned loader is initialized, and a live one is restarted, so
                // onCreateLoader builds its query from the new actionData.
                android.support.v4.app.LoaderManager loaderManager = context.getSupportLoaderManager();
                Loader<Cursor> loader = loaderManager.getLoader(LOADER_ID_POSTS);
                if (loader == null) {
                    loaderManager.initLoader(LOADER_ID_POSTS, null, this);
                } else if (!loader.isAbandoned()) {
                    loaderManager.restartLoader(LOADER_ID_POSTS, null, this);
                } else {
                    loaderManager.initLoader(LOADER_ID_POSTS, null, this);
                }
                // The first page is requested before the filter entries are shown; an empty reply
                // still ends in EMPTY through setFilterData.
                loadFirstPageAndScrollToTop();
                setFilterData(items);
                break;
            case REST_LOAD_POSTS_BY_CATEGORY:
                // The next page exists only while the reply says so. With more pages the footer
                // shows the "more" text and loading is allowed again; otherwise the state becomes
                // TheEnd and the footer is hidden, which stops the scroll listener.
                hasNext = ((QueryTopicsByCategoryRequest)request).isHasNext();
                pageAnchor = ((QueryTopicsByCategoryRequest)request).getNextAnchor();
                if (hasNext) {
                    loadingStatus = LoadingFooter.State.Idle;
                    tvLoadingMore.setVisibility(View.VISIBLE);
                    tvLoadingMore.setText(R.string.dialog_more);
                } else {
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }
                
                // An empty result clears the cursor, so the list shows no rows for this filter.
                if (((QueryTopicsByCategoryRequest)request).isEmpty()) {
                    adapter.changeCursor(null);
                }

                // Only a reply to a first-page command, whose anchor was null, sends the
                // REST_LOAD_ITEMS message to the handler.
                if(((QueryTopicByCategoryCommand)request.getCommand()).getPageAnchor() == null){
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(REST_LOAD_ITEMS);
                    }
                }
                break;
            case REST_LOAD_ORG_POSTS:
                // Mirrors the category branch for organization replies.
                hasNext = ((QueryOrgTopicByCategoryRequest)request).isHasNext();
                pageAnchor = ((QueryOrgTopicByCategoryRequest)request).getNextAnchor();
                if (hasNext) {
                    loadingStatus = LoadingFooter.State.Idle;
                    tvLoadingMore.setVisibility(View.VISIBLE);
                    tvLoadingMore.setText(R.string.dialog_more);
                } else {
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }
                
                if (((QueryOrgTopicByCategoryRequest)request).isEmpty()) {
                    adapter.changeCursor(null);
                }

                if(((QueryOrganizationTopicCommand)request.getCommand()).getPageAnchor() == null){
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(REST_LOAD_ITEMS);
                    }
                }
                break;
            default:
                break;

        }

        // True for every handled or ignored reply; false only when the request or response is
        // null.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
        switch (request.getId()) {
            case REST_LOAD_ITEMS:
                // The items failure status is shown only when the list is empty, so rows already
                // on screen stay visible.
                if (adapter == null || adapter.getCount() == 0) {
                    updateStatus(Status.LOAD_FAILED);
                }
                break;
            case REST_LOAD_POSTS_BY_CATEGORY:
            case REST_LOAD_ORG_POSTS:
                // Error blocks loadPosts until loadFirstPageAndScrollToTop or a later state change
                // sets Idle again. The footer goes back to showing its text.
                loadingStatus = LoadingFooter.State.Error;
                setFooterViewStatus(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestState) {
        // Only post requests drive the footer below; for the items request, only QUIT with an
        // empty list shows the failure status.
        if (request.getId() == REST_LOAD_POSTS_BY_CATEGORY || request.getId() == REST_LOAD_ORG_POSTS) {
            // post requests drive the footer below
        } else {
            if (request.getId() == REST_LOAD_ITEMS) {
                switch (requestState) {
                    case RUNNING:
                        break;
                    case DONE:
                        break;
                    case QUIT:
                        if (adapter == null || adapter.getCount() == 0) {
                            updateStatus(Status.LOAD_FAILED);
                        }
                        break;
                    default:
                        break;
                }
            }

            return;
        }

        switch (requestState) {
            case RUNNING:
                // RUNNING marks the load busy and shows the spinner. DONE and QUIT both set Idle
                // and bring back the text.
                loadingStatus = LoadingFooter.State.Loading;
                setFooterViewStatus(true);
                break;
            case DONE:
                loadingStatus = LoadingFooter.State.Idle;
                setFooterViewStatus(false);
                break;
            case QUIT:
                loadingStatus = LoadingFooter.State.Idle;
                setFooterViewStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps between the "more" text and the spinner so only one of the two is visible.
     */
    private void setFooterViewStatus(boolean isLoading){
        if(isLoading){
            tvLoadingMore.setVisibility(View.GONE);
            loadingIndicatorView.setVisibility(View.VISIBLE);
        }else{
            tvLoadingMore.setVisibility(View.VISIBLE);
            loadingIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the footer text's on-screen x and y on each scroll callback;
     * footerPreviousYPosition keeps the y from the previous callback.
     */
    int[] footerLocation = new int[2];
    int footerPreviousYPosition = 0;

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Acts only while the footer text is visible and no load is running or finished.
            if(tvLoadingMore != null && tvLoadingMore.getVisibility() == View.VISIBLE ) {
                if (loadingStatus == LoadingFooter.State.Loading) {
                    return;
                }

                if (loadingStatus == LoadingFooter.State.TheEnd) {
                    return;
                }

                tvLoadingMore.getLocationOnScreen(footerLocation);

                // An empty adapter marks the end and hides the footer, so later callbacks skip
                // this listener until paging is reset.
                if (adapter == null || adapter.getCount() == 0) {
                    hasNext = false;
                    setFooterViewStatus(false);
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }

                // The same Y twice in a row means the footer has stopped moving; this sets
                // scrollToBottom for the touch listener. Resetting the previous Y to 0 keeps a
                // third equal reading from counting as another stop. Example: 1200 then 1200 sets
                // the flag and stores 0.
                if (footerLocation[1] == footerPreviousYPosition) {
                    footerPreviousYPosition = 0;
                    scrollToBottom = true;
                    return;
                }

                scrollToBottom = false;
                // A footer with Y inside the range from 1 to screenHeight - 1 is on screen and
                // triggers the next page. Example: with screenHeight 1920, Y 1500 loads and Y 2000
                // does not.
                if (footerLocation[1] <= 0) {

                } else {
                    if (footerLocation[1] >= screenHeight) {
                        // footer不可见

                    } else {
                        if (hasNext) {
                            loadPosts();
                        }
                    }
                }

                // Remembers this Y for the next callback's stop check.
                footerPreviousYPosition = footerLocation[1];
            }
        }
    };

    private BroadcastReceiver dataUpdateReceiver = new DataUpdateReceiver(this);

    /**
     * Passes post requests on to the launchpad view's request handler; the other callbacks do nothing.
     */
    private static class ForwardingPostHandler extends PostHandler {
        final PostListView postListView;

        ForwardingPostHandler(PostListView pv, Activity activity) {
            super(activity);
            postListView = pv;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }

        @Override
        public void call(Request request) {
            // Requests the adapter issues go out through the launchpad view's own request handler,
            // so they share its queue.
            postListView.mRequestHandler.call(request);
        }

        @Override
        public void cancel(Request request) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onComplete(RestRequestBase restRequestBase, RestResponseBase response) {

        }

        @Override
        public boolean onError(RestRequestBase restRequestBase, int errorCode, String errorMsg) {
            return false;
        }

    }

    /**
     * Holds the list view and, on the refresh broadcast registered in newView, resets paging and
     * requests the first page.
     */
    private static class DataUpdateReceiver extends BroadcastReceiver {
        final PostListView postListView;

        DataUpdateReceiver(PostListView pv) {
            postListView = pv;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            postListView.loadFirstPageAndScrollToTop();
        }

    }
}
