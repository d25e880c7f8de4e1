/*
 * Shows a paged news list for one category; the rows come only from a CursorLoader over the local
 * news cache, filtered by the api key of this category's listing request. Network pages are
 * fetched through an anonymous NewsHandler, whose callbacks update the paging anchor, the has-next
 * flag, the footer state and the swipe spinner. When the ChangeNotifier reports the news cache URI
 * dirty, the loader is restarted and the adapter gets a fresh cursor. The LoadingFooter state acts
 * as the gate for paging: loadData only sends a request while it is Idle. onCreate must run
 * parseArguments, then initViews, then initData, because each step uses fields the one before it
 * set.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.widget.TimeWidgetStyle;

public class NewsListActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener
        , SwipeRefreshLayout.OnRefreshListener
        , LoaderManager.LoaderCallbacks<Cursor>
        , AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = NewsListActivity.class.getSimpleName();
    /**
     * Page size sent with every request. apiKey uses the same value, so the cache selection
     * matches the request key.
     */
    private static final int PAGE_COUNT = 8;

    /**
     * Set by requestForResult and used for one activity result only.
     */
    RequestHandler.OnRequestForResultListener mRequestForResultListener;
    private NewsHandler mNewsHandler;

    private static final String KEY_NEWS_LIST_TITLE = "key_news_list_title";
    private static final String KEY_NEWS_CATEGORY_ID = "key_news_category_id";
    private static final String KEY_NEWS_TIME_WIDGET_STYLE = "key_news_time_widget_style";

    private ListView mListView;
    LoadingFooter mLoadingFooter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    NewsAdapter mAdapter;

    /**
     * null asks for the first page. After each response it holds the response's next anchor.
     */
    Long mPageAnchor = null;
    boolean mHasNext = true;
    /**
     * true only from a touch scroll until the list goes idle. Layout passes and the smooth scroll
     * to the top therefore never trigger paging.
     */
    private boolean mIsUserOperation = false;

    private ChangeNotifier mObserver;
    private long mCategoryId;
    private TimeWidgetStyle mTimeWidgetStyle;

    private View mEmptyView;
    private TextView mEmptyHint;

    /**
     * timeWidgetStyle is a code string, parsed by TimeWidgetStyle.fromCode in parseArguments.
     */
    public static void actionActivity(Context context, String title, Long categoryId, String timeWidgetStyle) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra(KEY_NEWS_LIST_TITLE, title);
        intent.putExtra(KEY_NEWS_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_NEWS_TIME_WIDGET_STYLE, timeWidgetStyle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        parseArguments();
        initViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so it gets exactly one result. When none is
        // pending, the default handling runs.
        if(mRequestForResultListener != null){
            RequestHandler.OnRequestForResultListener listener = mRequestForResultListener;
            mRequestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops onContentDirty from restarting the loader after the activity is
        // gone.
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }

        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }

        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection limits rows to those cached under the api key of this category's listing
        // request.
        String selection = "api_key = '" + apiKey() + "'";
        CursorLoader loader = new CursorLoader(this, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, selection, null, null);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mAdapter != null) {
            mAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // This compares by reference, so only the same Uri instance that was registered causes a
        // reload.
        if (uri == CacheProvider.CacheUri.CONTENT_NEWS_CACHE) {
            if (isFinishing()) {
                return;
            }
            // Loader id 0 matches the id passed to initLoader, so this re-queries the cache and
            // delivers a new cursor to onLoadFinished.
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onRefresh() {
        // Guards against a refresh arriving before initData has created the footer.
        if(null == mLoadingFooter){
            return;
        }
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!mIsUserOperation){
            return;
        }
        // No paging while a request is in flight or after the last page. An Error state is also
        // blocked later, because loadData needs Idle.
        if(mLoadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }
        if(mLoadingFooter.getState() == LoadingFooter.State.TheEnd){
            return;
        }

        // Load the next page only when scrolled to the bottom of a list that holds real items
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
        } else if (totalItemCount == 0) {
        } else if (totalItemCount == mListView.getHeaderViewsCount()+mListView.getFooterViewsCount()) {
        } else if (mAdapter.getCount() <= 0) {
        } else {
            // For example, 8 items plus 1 footer gives totalItemCount 9; with firstVisibleItem 2
            // and visibleItemCount 7, the sum is 9, which is not below 9, so the next page loads.
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Fling is not handled here, so a fling that started from a touch keeps the flag true
            // and can still page.
            case SCROLL_STATE_IDLE:
                mIsUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                mIsUserOperation = true;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // addFooterView(View) registers the footer with null data, so a click on the footer yields
        // null and is ignored.
        News item = (News)mListView.getItemAtPosition(position);
        if (item == null) return;
        NewsInDetailActivity.actionActivity(this, item.newsToken);
    }

    private void parseArguments() {
        String title = getIntent().getStringExtra(KEY_NEWS_LIST_TITLE);
        // Defaults to 0 when the extra is absent.
        mCategoryId = getIntent().getLongExtra(KEY_NEWS_CATEGORY_ID, 0);
        mTimeWidgetStyle = TimeWidgetStyle.fromCode(getIntent().getStringExtra(KEY_NEWS_TIME_WIDGET_STYLE));

        if (Utils.isNullString(title)) {
            title = getString(R.string.news_feed);
        }
        setTitle(title);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list_shots);
        mEmptyView = findViewById(R.id.layout_empty);
        mEmptyHint = (TextView) findViewById(R.id.tv_hint);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        prepare();
        // The footer is added before setAdapter, which older ListView versions require.
        mAdapter = new NewsAdapter(this, mListView);
        mAdapter.setmTimeWidgetStyle(mTimeWidgetStyle);
        mAdapter.registerDataSetObserver(mDataSetObserver);

        mLoadingFooter = new LoadingFooter(this);
        mListView.addFooterView(mLoadingFooter.getView());

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        getSupportLoaderManager().initLoader(0, null, this);

        // register returns the notifier itself, and onDestroy later unregisters it.
        mObserver = new ChangeNotifier(this, new Uri[] { CacheProvider.CacheUri.CONTENT_NEWS_CACHE }, this).register();

        // Starts the first network page. The cached rows appear through the loader meanwhile.
        loadFirstPageAndScrollToTop();
    }

    private void prepare() {
        mNewsHandler = new NewsHandler(this) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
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
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Every completed request stops the pull-to-refresh spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                switch (request.getId()){
                    // Only requests with id 6 update paging state. Other ids only clear the
                    // spinner.
                    case 6:
                        mHasNext = ((ListNewsBySceneRequest)request).isHasNext();
                        mPageAnchor = ((ListNewsBySceneRequest)request).getNextAnchor();

                        // TheEnd blocks further scroll paging until a refresh resets the footer to
                        // Idle.
                        if(!mHasNext){
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        }else{
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }

                        // An empty response drops the cursor and shows the empty view directly.
                        if(((ListNewsBySceneRequest)request).isEmpty()){
                            mAdapter.changeCursor(null);
                            emptyCheck();
                        }
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int error, String errorDescription) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Error stops scroll paging because loadData needs Idle. Only
                // loadFirstPageAndScrollToTop resets it.
                mLoadingFooter.setState(LoadingFooter.State.Error);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        mLoadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    // QUIT falls through to DONE, so it both resets the footer to Idle and stops
                    // the spinner.
                    case QUIT:
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    case DONE:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int code) {
                // Stored so that onActivityResult can route the result back to the handler.
                mRequestForResultListener = onRequestForResultListener;
                startActivityForResult(intent, code);
            }
        };
    }

    private void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        // All paging state is reset before loadData, since loadData needs Idle. A pull-to-refresh
        // after TheEnd or Error therefore still sends a request for the first page.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        mHasNext = true;
        loadData();
    }

    private void loadData() {
        // Any state other than Idle (Loading, TheEnd, Error) means no request is sent.
        if(mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(mCategoryId);
        // A null anchor asks for the first page.
        cmd.setPageAnchor(mPageAnchor);
        cmd.setPageSize(PAGE_COUNT);
        mNewsHandler.listNews(cmd);
    }

    /**
     * Builds a request with the same scene token, category and page size as loadData, but without
     * an anchor, only to read its api key for the loader's selection.
     */
    private String apiKey() {
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(mCategoryId);
        cmd.setPageSize(PAGE_COUNT);

        ListNewsBySceneRequest shotsRequest = new ListNewsBySceneRequest(this, cmd);
        return shotsRequest.getApiKey();
    }

    /**
     * 列表empty检查，如果有数据显示列表，无数据显示空白
     */
    final void emptyCheck() {
        // Skipped while finishing, so views are not toggled during teardown.
        if(isFinishing()){
            return;
        }
        // While a request is running the current visibility is kept, so the empty view does not
        // flash during a fetch.
        if(mLoadingFooter.getState() == LoadingFooter.State.Loading){
            return;
        }
        // The adapter's count excludes the footer, so a list holding only the footer counts as
        // empty.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered in initData and unregistered in onDestroy. Each data change reruns emptyCheck to
     * switch between the list and the empty view.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };
}
