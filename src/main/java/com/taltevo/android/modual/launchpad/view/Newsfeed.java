/*
 * A launchpad card that shows up to five news items for the configured category, reading them from
 * the local news cache through a cursor loader while a network request refreshes that cache.
 * bindView reads the instance config, starts or restarts the loader, registers a change notifier
 * on the launchpad-items and news-cache URIs, and then fires the request. When the notifier
 * reports the news cache as dirty, the loader restarts and onLoadFinished swaps the new cursor
 * into the adapter. onDestroy unregisters the notifier.
 */
package com.taltevo.android.modual.launchpad.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.vendor.modual.newsfeed.NewsAdapter;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsListActivity;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.widget.NewsInstanceConfig;
import com.taltevo.rest.widget.TimeWidgetStyle;

public class Newsfeed extends LaunchPadBaseView implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = Newsfeed.class.getSimpleName();
    /**
     * Caps both the request page size and the cache query; a result of exactly this many rows is
     * what reveals the "more" link.
     */
    private static final int LIMIT_COUNT = 5;
    /**
     * Loader id within the hosting activity's loader manager; bindView looks it up by this id to
     * choose between init and restart.
     */
    private static final int LOADER = 1;

    private FragmentActivity mContext;
    private LinearLayout mView;
    private ListView mListView;
    private TextView mTvMore;

    private NewsAdapter mAdapter;
    private ChangeNotifier mObserver;
    /**
     * Stays null until a config supplies it, and is passed as-is to the request and to apiKey.
     */
    private Long mCategoryId;
    private ListNewsBySceneRequest mRequest;
    private TimeWidgetStyle mTimeWidgetStyle;

    public Newsfeed(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
        mContext = context;
    }

    @Override
    public View newView() {
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.launchpad_layout_newsfeed, null);
        mListView = (ListView) mView.findViewById(R.id.list_shots);
        mTvMore = (TextView) mView.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list for the same category; a missing style is passed as an empty
                // code.
                NewsListActivity.actionActivity(mContext, null, mCategoryId, mTimeWidgetStyle==null?"":mTimeWidgetStyle.getCode());
            }
        });
        // Kept hidden until onLoadFinished sees a full page.
        mTvMore.setVisibility(View.GONE);
        return mView;
    }

    @Override
    public void bindView() {
        //除set各个view属性，还要set控件主动加载的内容，比如调用request请求
        mAdapter = new NewsAdapter(mContext,mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News)mListView.getItemAtPosition(position);
                NewsInDetailActivity.actionActivity(mContext, news.newsToken);
            }
        });
        // When the config is null, category and style keep their previous values, which are null
        // on the first bind.
        NewsInstanceConfig config = LaunchPadLayoutUtils.getInstanceConfig(mLayoutGroup, NewsInstanceConfig.class);
        if (config != null) {
            mCategoryId = config.getCategoryId();

            mTimeWidgetStyle = TimeWidgetStyle.fromCode(config.getTimeWidgetStyle());
            mAdapter.setmTimeWidgetStyle(mTimeWidgetStyle);
        }

        // If the activity already holds this loader, it is restarted so onCreateLoader runs again
        // with the current category's key; initLoader alone would keep the old loader and its
        // query.
        Loader<Cursor> loader = mContext.getSupportLoaderManager().getLoader(LOADER);
        if (loader == null) {
            mContext.getSupportLoaderManager().initLoader(LOADER, null, this);
        } else {
            mContext.getSupportLoaderManager().restartLoader(LOADER, null, this);
        }

        // register() returns the notifier, which is kept so onDestroy can unregister it.
        mObserver = new ChangeNotifier(mContext, new Uri[]{
                CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS,
                CacheProvider.CacheUri.CONTENT_NEWS_CACHE}, this).register();

        updateData();
    }

    @Override
    public void updateData() {
        super.updateData();

        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        // Passing a null anchor requests the first page.
        cmd.setPageAnchor(null);//first page
        cmd.setPageSize(LIMIT_COUNT);
        cmd.setCategoryId(mCategoryId);
        cmd.setSceneToken(SceneHelper.getToken());
        // Any earlier request loses its callback and is cancelled before being replaced, so its
        // late response is not delivered.
        cancelUpdateData();
        mRequest = new ListNewsBySceneRequest(mContext, cmd);
        mRequestHandler.call(mRequest.call());
    }

    @Override
    public void cancelUpdateData() {
        if (mRequest != null) {
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered by the key of a request built from the same scene, category and page
        // size as updateData.
        String selection = "api_key = '" + apiKey() + "'";
        // LIMIT is appended to the sort clause, so the query returns at most five rows, with
        // higher top_flag values first.
        return new CursorLoader(mContext, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, selection, null, "top_flag DESC LIMIT " + LIMIT_COUNT);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ignores loader callbacks that arrive before bindView has created the adapter.
        if(mAdapter == null)
            return;

        if (data != null && data.getCount() > 0) {
            updateStatus(Status.LOAD_FINISHED);
            // Five rows show the "more" link and three rows hide it; an empty result sets EMPTY
            // and leaves the link as it was.
            if (data.getCount() == LIMIT_COUNT) {
                mTvMore.setVisibility(View.VISIBLE);
            } else {
                mTvMore.setVisibility(View.GONE);
            }
        }else {
            updateStatus(Status.EMPTY);
        }
        // Runs for empty and null results too, so the adapter never keeps stale rows.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if(mAdapter == null)
            return;

        mAdapter.changeCursor(null);
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (mContext.isFinishing()) {
            return;
        }

        // Only news-cache changes restart the loader; changes on the launchpad-items URI fall
        // through with no action.
        if (uri == CacheProvider.CacheUri.CONTENT_NEWS_CACHE) {
            if (mContext.isFinishing()) {
                return;
            }
            mContext.getSupportLoaderManager().restartLoader(LOADER, null, this);
        }
    }

    @Override
    public void onDestroy() {
        if (mObserver != null) {
            mObserver.unregister();
        }

        mView = null;
        super.onDestroy();
    }

    /**
     * Builds a throwaway request with the same parameters, minus the page anchor, only to read its
     * api key.
     */
    private String apiKey() {
        String api = null;
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(mCategoryId);
        cmd.setPageSize(LIMIT_COUNT);
        api = new ListNewsBySceneRequest(mContext, cmd).getApiKey();
        return api;
    }

}
