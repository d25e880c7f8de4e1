/*
 * Shows a paged list of forum posts for one content or action category and lets the user open a
 * post, pull to refresh, or scroll to load more. REST requests only advance the paging state (next
 * anchor, whether more pages exist) and drive the loading footer; the rows themselves come from a
 * CursorLoader over the cached posts whose api_key matches a request built from the current
 * fields. The loader restarts whenever the cache reports the post content URI as changed, and each
 * cursor change re-runs the empty-view check. The footer state is shared by every path: new pages
 * are requested only while it is Idle.
 */
package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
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
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.ActivityDetailActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostEntityTag;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.visibility.VisibleRegionType;

public class PostShotsInCategoryFragment extends BaseFragment implements ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, RestCallback, AdapterView.OnItemClickListener,AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Tag for the debug log written in onCreateLoader.
     */
    private static final String TAG = PostShotsInCategoryFragment.class.getName();


    /**
     * Argument keys: the actionActivity helpers write these as intent extras, and parseArgument
     * reads them back from the fragment arguments.
     */
    public static final String KEY_ENTITY_TAG = "key_entity_tag";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_REGION_TYPE = "key_region_type";
    public static final String KEY_REGION_ID = "key_region_id";
    public static final String KEY_CONTENT_CATEGORY = "key_content_category";
    public static final String KEY_ACTION_CATEGORY = "key_action_category";
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_EMPTY_HINT = "key_empty_hint";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private View emptyView;
    private LoadingFooter loadingFooter;
    private PostAdapter adapter;

    /**
     * Defaults only; parseArgument overwrites all of these before the first request is built.
     */
    private String entityTag = PostEntityTag.USER.getCode();
    private long forumId = ForumHelper.getDefaultForumId();
    private byte regionType;
    private long regionId;
    private Long contentCategory;
    private Long actionCategory;
    private String displayName;
    private String emptyHint;

    /**
     * Anchor sent with the next request; null asks for the first page, and each completed request
     * replaces it with that request's next anchor.
     */
    private Long pageAnchor = null;
    private boolean hasNext = true;

    private PlayVoice playVoice;
    private ChangeNotifier observer;
    private PostHandler handler;

    /**
     * True from a touch drag until the list settles, so a fling after a drag still counts;
     * onScroll loads more only while it is true.
     */
    private boolean isUserOperation;
    /**
     * Created with the fragment rather than in onViewCreated, so it already exists when it is
     * registered there and is still non-null in onDestroy.
     */
    private BroadcastReceiver mRefreshPostListReceiver = new RefreshPostListReceiver(this);

    /**
     * Starts FragmentLaunch with the class name of this fragment under "fragment-name" plus every
     * argument. A Long category passed as null is stored as null; Bundle.getLong then returns 0,
     * which getRequest treats as no filter.
     */
    public static void actionActivity(Context context, String entityTag, long forumId, byte regionType, long regionId, Long contentCategory,
                                      Long actionCategory, String categoryName, String emptyHint) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostShotsInCategoryFragment.class.getName());
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, categoryName);
        intent.putExtra(KEY_EMPTY_HINT, emptyHint);
        context.startActivity(intent);
    }

    /**
     * Same as the full variant, with an empty string as the empty-list hint.
     */
    public static void actionActivity(Context context, String entityTag, long forumId, byte regionType, long regionId, Long contentCategory,
                                      Long actionCategory, String categoryName) {
        actionActivity(context, entityTag, forumId, regionType, regionId, contentCategory, actionCategory, categoryName, "");
    }

    /**
     * Adds the action-bar title under "key_actionbar_title" and sends no empty hint, so
     * onCreateView falls back to the default hint string if the hint arrives empty.
     */
    public static void actionActivity(Context context, String actionBarTitle, String entityTag, long forumId, byte regionType, long regionId, Long contentCategory,
                                      Long actionCategory, String categoryName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostShotsInCategoryFragment.class.getName());
        intent.putExtra("key_actionbar_title", actionBarTitle);
        intent.putExtra(KEY_ENTITY_TAG, entityTag);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_REGION_TYPE, regionType);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_CONTENT_CATEGORY, contentCategory);
        intent.putExtra(KEY_ACTION_CATEGORY, actionCategory);
        intent.putExtra(KEY_CATEGORY_NAME, categoryName);
        context.startActivity(intent);
    }

    /**
     * Builds a query for a single post (page size 1) in content category 1003 of the default forum
     * in the current community; it does not use any fragment state.
     */
    public static QueryTopicByCategoryCommand bulletinCmd() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        cmd.setPageSize(1);
        cmd.setEntityTag(PostEntityTag.USER.getCode());
        cmd.setForumId(ForumHelper.getDefaultForumId());
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setContentCategory(1003L);
        return cmd;
    }

    public static PostShotsInCategoryFragment newInstance(Bundle bundle) {
        PostShotsInCategoryFragment fragment = new PostShotsInCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * parseArgument runs first so that emptyHint and the title are known before the hint text is
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArgument();
        View view = inflater.inflate(R.layout.fragment_in_category, container, false);
        listView = (ListView) view.findViewById(R.id.list_shots);
        emptyView = view.findViewById(R.id.layout_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        if (Utils.isNullString(emptyHint)) {
            ((TextView)view.findViewById(R.id.tv_hint)).setText(R.string.post_empty_hint);
        } else {
            ((TextView)view.findViewById(R.id.tv_hint)).setText(emptyHint);
        }
        return view;
    }

    /**
     * Registered on the adapter in onViewCreated and removed in onDestroy; it re-runs emptyCheck
     * whenever the adapter's data changes.
     */
    private DataSetObserver dataSetObserver = new EmptyCheckObserver(this);

    /**
     * prepare must come before the adapter is built because the adapter takes the handler it
     * creates. The footer is added before setAdapter, which older ListView versions require.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepare();
        adapter = new PostAdapter(this.getActivity(), handler, listView);
        adapter.noTargetDisplay(true);
        adapter.registerDataSetObserver(dataSetObserver);
        loadingFooter = new LoadingFooter(this.getActivity());
        // set view
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loader id 0 is the same id that onContentDirty restarts.
        getLoaderManager().initLoader(0, null, this);
        // onViewCreated can run again for the same fragment instance when its view is recreated,
        // so any earlier notifier is dropped before a new one is registered.
        if(observer != null) {
            observer.unregister();
        }
        observer = new ChangeNotifier(this.getActivity(), new Uri[]{CacheProvider.CacheUri.CONTENT_POST}, this).register();

        // Unregistering first keeps the receiver from being registered twice when the view is
        // recreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshPostListReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.refresh_post_list"));
        // Must come last: it needs the footer and the list that were set up above.
        loadFirstPageAndScrollToTop();
    }

    /**
     * The categories are read with the primitive getLong, so they are never null: a missing or
     * null extra becomes 0. The region type defaults to the community code, and the forum id
     * defaults to the default forum.
     */
    private void parseArgument(){
        entityTag = getArguments().getString(KEY_ENTITY_TAG);
        forumId = getArguments().getLong(KEY_FORUM_ID, ForumHelper.getDefaultForumId());
        regionType = getArguments().getByte(KEY_REGION_TYPE, VisibleRegionType.COMMUNITY.getCode());
        regionId = getArguments().getLong(KEY_REGION_ID);
        contentCategory = getArguments().getLong(KEY_CONTENT_CATEGORY);
        actionCategory = getArguments().getLong(KEY_ACTION_CATEGORY);
        displayName = getArguments().getString(KEY_CATEGORY_NAME);
        emptyHint = getArguments().getString(KEY_EMPTY_HINT);
        // A non-empty action-bar title held by the base class takes priority over the category
        // name.
        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(displayName);
        } else {
            setTitle(mActionBarTitle);
        }
    }

    /**
     * The voice player comes from the application object and is released in onPause and onDestroy.
     */
    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        handler = new FragmentPostHandler(this, getActivity());
    }

    /**
     * The footer is forced back to Idle so that loadData's guard passes even after an Error or
     * TheEnd state. Clearing the anchor and hasNext makes the request fetch the first page again.
     */
    final void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNext = true;

        loadData();
    }

    /**
     * Only an Idle footer lets a request start. The footer switches to Loading when
     * onRestStateChanged reports RUNNING, which blocks overlapping page requests.
     */
    private void loadData() {
        if(loadingFooter.getState() == LoadingFooter.State.Idle) {
            QueryTopicsByCategoryRequest request = getRequest();
            request.setRestCallback(PostShotsInCategoryFragment.this);
            executeRequest(request.call());
        }
    }

    /**
     * A category equal to 0 is left unset. For example, contentCategory 0 and actionCategory 5
     * produce a command filtered only by action category 5. Pages hold 8 posts.
     */
    private QueryTopicsByCategoryRequest getRequest() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        if(0 != contentCategory) {
            cmd.setContentCategory(contentCategory);
        }

        if(0 != actionCategory) {
            cmd.setActionCategory(actionCategory);
        }

        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(entityTag);
        cmd.setForumId(forumId);
        cmd.setPageSize(8);
        return new QueryTopicsByCategoryRequest(getActivity(), cmd);
    }

    /**
     * Builds a throwaway request from the current fields, in the same way loadData builds one,
     * only to read its API key for the loader's filter.
     */
    private String generateApiKey() {
        String apiKey = getRequest().getApiKey();

        return apiKey;
    }

    /**
     * One-shot listener set by FragmentPostHandler.requestForResult. It is cleared before it is
     * invoked, so the listener may register a new one while it runs.
     */
    RequestHandler.OnRequestForResultListener requestForResultListener;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestForResultListener != null) {
            RequestHandler.OnRequestForResultListener tmp = requestForResultListener;
            requestForResultListener = null;
            tmp.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops any voice clip that is playing when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        if (playVoice != null) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    /**
     * Releases the player, the change notifier, the adapter observer and the local receiver, each
     * of which was acquired in prepare or onViewCreated.
     */
    @Override
    public void onDestroy() {
        if(playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }

        if(observer != null) {
            observer.unregister();
            observer = null;
        }

        if (null != adapter) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        if(mRefreshPostListReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadFirstPageAndScrollToTop();
    }

    /**
     * getLoaderManager needs an attached fragment, so late notifications that arrive after detach
     * are ignored. Changes to any other URI are ignored as well.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if(!isAdded()) {
            return;
        }

        if(!CacheProvider.CacheUri.CONTENT_POST.equals(uri)) {
            return;
        }

        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * The selection is the literal text api_key = '<key>' with no selection arguments, so only
     * cached posts stored under this query's key are loaded.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringBuffer where = new StringBuffer("api_key = '");
        where.append(generateApiKey());
        where.append("'");

        ELog.d(TAG, "onCreateLoader, where = " + where);

        return new CursorLoader(this.getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where.toString()
                , null, null);
    }

    /**
     * A load can finish after the adapter is gone, so a null adapter skips the cursor swap.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(adapter == null) {
            return;
        }
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    /**
     * Tapping the loading footer yields a null item, because it was added without data, and
     * returns early, as does a post missing its forum id or id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Post post = (Post)listView.getItemAtPosition(position);
        if (null == post || null == post.getPostDTO() || null == post.getPostDTO().getForumId() ||null == post.getPostDTO().getId()) {
            return;
        }

        Long embeddedAppId = post.getPostDTO().getEmbeddedAppId();
        // Posts whose embedded app id is 3 open the activity detail screen with the embedded JSON.
        // Posts with no embedded app id or any other value open the post detail screen.
        if (null == embeddedAppId) {
            //to PostDetailActivity
        } else if (embeddedAppId.equals(3L)) {
            ActivityDetailActivity.actionActivity(getActivity(), post.getPostDTO().getEmbeddedJson());
            return;
        } else {
            //to PostDetailActivity
        }
        PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
    }

    /**
     * Records paging state from the finished request. An empty result clears the cursor and
     * updates the empty view at once. When hasNext is false the footer shows TheEnd, which makes
     * onScroll stop requesting pages.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mSwipeRefreshLayout.setRefreshing(false);

        hasNext = ((QueryTopicsByCategoryRequest)request).isHasNext();
        pageAnchor = ((QueryTopicsByCategoryRequest)request).getNextAnchor();

        boolean isEmpty = ((QueryTopicsByCategoryRequest)request).isEmpty();
        if(isEmpty) {
            adapter.changeCursor(null);
            emptyCheck();
        }

        if(hasNext) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        return true;
    }

    /**
     * While the footer stays in Error, loadData's Idle check rejects loads triggered by scrolling;
     * a refresh or a refresh broadcast resets it.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        loadingFooter.setState(LoadingFooter.State.Error);
        mSwipeRefreshLayout.setRefreshing(false);
        return false;
    }

    /**
     * IDEL and DONE both return the footer to Idle and stop the refresh spinner.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case IDEL:
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Fling does not change the flag, so only a return to idle ends a user-started scroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    /**
     * Loads the next page only when the user has scrolled to the last row. For example, 8 posts
     * plus the footer give a total of 9; a first visible item of 4 with 5 visible gives 9, which
     * is not below 9, so loading goes on. A list holding only the footer (total 1, equal to 0
     * headers plus 1 footer) returns early.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!isUserOperation) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        if (totalItemCount == listView.getHeaderViewsCount()+listView.getFooterViewsCount()) {
            return;
        }

        if (adapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    /**
     * Skipped while a page is loading, so a list that is briefly empty during a fetch does not
     * flash the empty view. It shows either the refresh layout or the empty view, never both.
     */
    final void emptyCheck() {
        if (isFinishing()) {
            return;
        }
        if(loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (adapter.getCount()==0) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{

            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the adapter's post actions back to the fragment: requests run through executeRequest,
     * and progress uses the fragment's own progress display. Cancel and completion do nothing, and
     * onError returns false.
     */
    private static class FragmentPostHandler extends PostHandler {
        final PostShotsInCategoryFragment fragment;

        FragmentPostHandler(PostShotsInCategoryFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        public void call(Request request) {
            fragment.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
        }

        @Override
        public void progressShow() {
            fragment.showProgress();
        }

        @Override
        public void progressHide() {
            fragment.hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String desc) {
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            // Remember the listener so the fragment can deliver the activity result to it
            fragment.requestForResultListener = listener;
            // The result comes back through onActivityResult, which hands it to the stored
            // listener.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Keeps an explicit fragment reference because it is a static nested class. Each data change
     * re-runs emptyCheck, and invalidation keeps the default behaviour.
     */
    private static class EmptyCheckObserver extends DataSetObserver {
        final PostShotsInCategoryFragment fragment;

        EmptyCheckObserver(PostShotsInCategoryFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onChanged() {
            fragment.emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /**
     * On the refresh-post-list local broadcast, reloads the first page and scrolls the list back
     * to the top.
     */
    private static class RefreshPostListReceiver extends BroadcastReceiver {
        final PostShotsInCategoryFragment fragment;

        RefreshPostListReceiver(PostShotsInCategoryFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.loadFirstPageAndScrollToTop();
        }
    }
}
