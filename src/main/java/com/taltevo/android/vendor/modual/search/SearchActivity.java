/*
 * Runs a keyword search against the current scene and shows the results grouped by content type. A
 * search from the keyboard's search key, the button or a retry trims the text, drops any request
 * still in flight and starts a new one with the view in its loading state. The reply is turned
 * into CategoryBrief rows in mData, which both the adapter and the item click handler read by
 * position. An error or a request that quits shows the failed state, and a retry from there
 * searches again.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.search.adapter.SearchResultCategoryAdapter;
import com.taltevo.android.vendor.modual.search.model.CategoryBrief;
import com.taltevo.android.vendor.modual.search.rest.SearchContentsBySceneRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.taltevo.rest.ui.user.SearchContentsBySceneRestResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 综合搜索：按类型分组显示结果，每组最多 GROUP_SIZE 条，超过时该组末行显示“更多”
 */
public class SearchActivity extends BaseFragmentActivity implements RestCallback, UiSceneView.OnUiSceneRetryListener {

    private static final int GROUP_SIZE = 3;

    private EditText mEtKeyword;
    private ListView mListView;
    private UiSceneView mUiSceneView;
    /**
     * Backing list shared with the adapter. It is rebuilt in place, so the adapter keeps the same
     * reference.
     */
    private List<CategoryBrief> mData = new ArrayList<>();
    private SearchResultCategoryAdapter mAdapter;
    private String mKeyword;
    private SearchContentsBySceneRequest mRequest;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mEtKeyword = (EditText) findViewById(R.id.et_search_keyword);
        mListView = (ListView) findViewById(R.id.list_search_result);
        mAdapter = new SearchResultCategoryAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        // The scene view wraps the list, and its view is added to the result layout to show the
        // loading, empty and failed states.
        mUiSceneView = new UiSceneView(this, mListView);
        mUiSceneView.setEmptyMsg(R.string.search_empty);
        mUiSceneView.setOnRetryListener(this);
        ((android.view.ViewGroup) findViewById(R.id.layout_search_result)).addView(mUiSceneView.getView());

        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mData. Rows without a content brief or an action
                // type do nothing.
                ContentBriefDTO dto = mData.get(position).getContentBriefDTO();
                if (dto != null && dto.getActionType() != null) {
                    DispatchingController.forward(SearchActivity.this, dto.getActionType(), dto.getSubject(), dto.getActionData());
                }
            }
        });
    }

    private void search() {
        String keyword = mEtKeyword.getText().toString().trim();
        // Input that Utils.isNullString rejects after trimming starts no request and leaves the
        // current results shown.
        if (Utils.isNullString(keyword)) {
            return;
        }
        mKeyword = keyword;
        mAdapter.setmKeyword(keyword);
        // The old request's callback is cleared before it is cancelled, so a late reply to it is
        // not delivered here and can't overwrite the newer search's results.
        if (mRequest != null) {
            mRequest.setRestCallback(null);
            mRequest.cancel();
        }
        SearchContentsBySceneCommand cmd = new SearchContentsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setKeyword(keyword);
        mRequest = new SearchContentsBySceneRequest(this, cmd);
        mRequest.setRestCallback(this);
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        executeRequest(mRequest.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The old rows are cleared first, so a reply with no dtos ends in the empty state.
        mData.clear();
        SearchContentsBySceneRestResponse restResponse = (SearchContentsBySceneRestResponse) response;
        if (restResponse.getResponse() != null && restResponse.getResponse().getDtos() != null) {
            // LinkedHashMap keeps the groups in the order their type first appears in the reply,
            // and items inside a group keep reply order.
            Map<String, List<ContentBriefDTO>> groups = new LinkedHashMap<>();
            for (ContentBriefDTO dto : restResponse.getResponse().getDtos()) {
                if (!groups.containsKey(dto.getContentType())) {
                    groups.put(dto.getContentType(), new ArrayList<ContentBriefDTO>());
                }
                groups.get(dto.getContentType()).add(dto);
            }
            for (List<ContentBriefDTO> group : groups.values()) {
                int shown = Math.min(group.size(), GROUP_SIZE);
                for (int i = 0; i < shown; i++) {
                    // With GROUP_SIZE 3, five items of type A followed by two of type B give the
                    // rows A1 (header), A2, A3 (footer), B1 (header), B2. Group B gets no footer
                    // because it has only two items.
                    mData.add(new CategoryBrief(group.get(i), i == 0, i == shown - 1 && group.size() > GROUP_SIZE));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // A reply that leaves no rows after grouping shows the empty message set in onCreate.
        mUiSceneView.updateUIStatus(mData.isEmpty() ? UiSceneView.UiScene.EMPTY : UiSceneView.UiScene.LOADING_SUCCESS);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A request that quits without a reply is shown as failed so the user can retry.
        if (state == RestRequestBase.RestState.QUIT) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
    }

    @Override
    public void onUiSceneRetry() {
        search();
    }
}
