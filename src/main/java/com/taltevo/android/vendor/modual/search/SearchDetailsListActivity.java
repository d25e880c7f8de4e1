/*
 * Lists every search result of one content type for a keyword and loads more pages as the user
 * scrolls. onCreate reads the keyword and type from the intent and calls load for the first page.
 * Reaching the end of the list calls load again as long as the last reply gave a next-page anchor.
 * mLoading lets only one request run at a time and every callback clears it; each reply appends to
 * mData and replaces the anchor.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.search.adapter.SearchResultAdapter;
import com.taltevo.android.vendor.modual.search.rest.SearchContentsBySceneRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.SearchContentsBySceneResponse;
import com.taltevo.rest.ui.user.SearchContentsBySceneRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一类型的全部搜索结果，滑到底部加载下一页
 */
public class SearchDetailsListActivity extends BaseFragmentActivity implements RestCallback {

    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_CONTENT_TYPE = "key_content_type";

    private String mKeyword;
    private String mContentType;
    /**
     * Anchor for the next page. It is null for the first request and becomes null again once a
     * reply has none, which stops further loads.
     */
    private Long mNextPageAnchor;
    /**
     * True from the moment a request is sent until its success, error or quit callback.
     */
    private boolean mLoading;
    private List<ContentBriefDTO> mData = new ArrayList<>();
    private SearchResultAdapter mAdapter;
    private UiSceneView mUiSceneView;

    /**
     * The title goes under the key_actionbar_title extra, the same key the other screens here use
     * for the action bar title.
     */
    public static void actionActivity(Context context, String keyword, String contentType, String actionBarTitle) {
        Intent intent = new Intent(context, SearchDetailsListActivity.class);
        intent.putExtra(KEY_KEYWORD, keyword);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra("key_actionbar_title", actionBarTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details_list);
        mKeyword = getIntent().getStringExtra(KEY_KEYWORD);
        mContentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        ListView listView = (ListView) findViewById(R.id.list_search_result);
        mAdapter = new SearchResultAdapter(this, mData);
        listView.setAdapter(mAdapter);
        mUiSceneView = new UiSceneView(this, listView);
        mUiSceneView.setEmptyMsg(R.string.search_empty);
        ((android.view.ViewGroup) findViewById(R.id.layout_search_result)).addView(mUiSceneView.getView());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentBriefDTO dto = mData.get(position);
                if (dto.getActionType() != null) {
                    DispatchingController.forward(SearchDetailsListActivity.this, dto.getActionType(), dto.getSubject(), dto.getActionData());
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times while the last row is visible. The anchor check stops
                // paging at the end, and the mLoading guard in load drops repeats while a page is
                // in flight. totalItemCount > 0 keeps an empty list from triggering a load.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mNextPageAnchor != null) {
                    load();
                }
            }
        });
        // The loading state is shown only for the first page; later pages load with the list still
        // visible.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        load();
    }

    private void load() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        SearchContentsBySceneCommand cmd = new SearchContentsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setKeyword(mKeyword);
        cmd.setContentType(mContentType);
        cmd.setPageAnchor(mNextPageAnchor);
        SearchContentsBySceneRequest request = new SearchContentsBySceneRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mLoading = false;
        SearchContentsBySceneResponse page = ((SearchContentsBySceneRestResponse) response).getResponse();
        // The anchor is cleared before the reply is read, so a null page or a page without an
        // anchor ends paging.
        mNextPageAnchor = null;
        if (page != null) {
            if (page.getDtos() != null) {
                // Pages are appended, so earlier results stay in order above the new ones.
                mData.addAll(page.getDtos());
            }
            mNextPageAnchor = page.getNextPageAnchor();
        }
        mAdapter.notifyDataSetChanged();
        mUiSceneView.updateUIStatus(mData.isEmpty() ? UiSceneView.UiScene.EMPTY : UiSceneView.UiScene.LOADING_SUCCESS);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        mLoading = false;
        // A failed later page keeps the rows already shown, and the failed state only replaces an
        // empty list. Because the anchor is unchanged, scrolling again retries the same page.
        if (mData.isEmpty()) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (state == RestRequestBase.RestState.QUIT) {
            // A quit request releases the guard so the next scroll can load again; the view state
            // is left as it is.
            mLoading = false;
        }
    }
}
