/*
 * Lets the user search commercial communities by keyword and returns the tapped one's id and name
 * to the caller as the activity result. Every text edit restarts paging at page 1. A finger-driven
 * scroll that reaches the list's end requests the next page of 10. The loading footer's state
 * (Idle, Loading, TheEnd) decides whether a new request may start. Responses update the shared
 * result list unless their keyword no longer matches the current text.
 */
package com.taltevo.android.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.enterprise.adapter.EnterpriseCommunityAdapter;
import com.taltevo.android.rest.address.SearchCommunitiesRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.SearchCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunityCommand;
import com.taltevo.rest.community.CommunityDoc;
import com.taltevo.rest.community.CommunityType;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseCommunitySearchActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private TextView mTvBlank;
    private CleanableEditText mEtSearch;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;

    private EnterpriseCommunityAdapter mAdapter;
    /**
     * Shared with the adapter: onRestComplete clears or appends to this list, and the adapter
     * reads it directly.
     */
    private List<CommunityDoc> mCommunityDTOs = new ArrayList<>();

    /**
     * Becomes true on a touch-scroll and false only on idle; a fling leaves it unchanged, so a
     * fling begun by a finger still counts as user scrolling.
     */
    private boolean isUserOperation;
    private String mKeyword;

    /**
     * Page offset of the last request sent. loadData increments it before sending, so pages start
     * at 1 and 0 means nothing has been requested since the last reset.
     */
    private int mPage = 0;

    public static void actionActivityForResult(Activity activity, long orgId, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseCommunitySearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionActivityForResult(Fragment fragment, long orgId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EnterpriseCommunitySearchActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_community_choosen);
        parseArguments();

        mTvBlank = (TextView)findViewById(R.id.tv_blank);
        mEtSearch = (CleanableEditText)findViewById(R.id.txt_search);
        mListView = (ListView)findViewById(R.id.list_search_result);
        mAdapter = new EnterpriseCommunityAdapter(this, mCommunityDTOs);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as a non-selectable view before setAdapter, which older Android
        // versions require.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mEtSearch.setHint(R.string.search_community_name);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable becomes an empty keyword, which loadData treats as nothing to
                // search.
                mKeyword = (null != s) ? s.toString() : "";
                // Runs on every edit, even while a request is in flight; the older response is
                // discarded later by the keyword check in onRestComplete.
                resetSearch();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // First load once the layout exists; loadData decides whether a request is needed.
        loadData();
    }

    private void parseArguments() {

    }

    private void loadData() {
        // With no keyword, only the empty-versus-list visibility is refreshed and no request is
        // sent.
        if (Utils.isNullString(mKeyword)) {
            update();
            return;
        }

        // Only an Idle footer allows a request: Loading means one is already in flight, and TheEnd
        // means the last page was reached.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            update();
            return;
        }
        update();
        // Set before sending so that onScroll and later loadData calls see Loading and send no
        // duplicate request.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Example: after a reset mPage is 0, so this request asks for offset 1; the next
        // scroll-triggered load asks for 2.
        mPage++;
        SearchCommunityCommand cmd = new SearchCommunityCommand();
        cmd.setKeyword(mKeyword);
        cmd.setPageOffset(mPage);
        cmd.setPageSize(10);
        cmd.setCommunityType(CommunityType.COMMERCIAL.getCode());
        SearchCommunitiesRequest request = new SearchCommunitiesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void resetSearch() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        // Old results are not cleared here; they stay visible until the page-1 response clears the
        // list.
        mPage = 0;
        loadData();
    }

    private void update(){
        if (mAdapter == null) {
            return;
        }
        if (!isFinishing()) {
            empty(mAdapter.getCount() == 0);
        }
    }

    /**
     * A true argument means the list is empty, so the blank text is shown in place of the list.
     */
    private void empty (boolean visibility) {
        if (visibility) {
            mListView.setVisibility(View.GONE);
            mTvBlank.setVisibility(View.VISIBLE);
        } else {
            mTvBlank.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触屏拉动
                isUserOperation = true;
                break;

            case OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignores scroll callbacks caused by layout or data changes rather than a finger drag.
        if (!isUserOperation)
            return;

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Continues only when the last row, which counts the footer, is on screen. Example: first
        // 5, visible 6, total 11 gives 11, which is not less than 11, so it proceeds.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {// 阻止在没有数据的情况下加载更多
            return;
        }

        // Only the header and footer views are present, with no data rows to page past.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        if (mAdapter.getCount() <= 0)
            return;

        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommunityDoc element = (CommunityDoc) mListView.getItemAtPosition(position);
        resultReturn(element);
    }

    /**
     * A null element cancels; otherwise the id and name go back under the two extra keys.
     */
    private void resultReturn(CommunityDoc element) {
        if (element == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent i = new Intent();
            i.putExtra("key_community_id", element.getId());
            i.putExtra("key_community_name", element.getName());
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on SearchCommunitiesRequest being the only request that reports to this
        // callback.
        SearchCommunitiesRestResponse searchCommunitiesResult = (SearchCommunitiesRestResponse)response;
        if (searchCommunitiesResult == null) {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
            return true;
        }

        List<CommunityDoc> memberDTOList = searchCommunitiesResult.getResponse();
        // A response for a keyword that no longer matches the current text is stale and is dropped
        // without touching the list or the footer.
        if (mKeyword == null || !mKeyword.equals(((SearchCommunityCommand) request.getCommand()).getKeyword())) {
            return true;
        }
        // The offset comes from the request itself, so mPage matches the page that actually
        // arrived.
        mPage = ((SearchCommunityCommand)request.getCommand()).getPageOffset();
        // Page 1 replaces earlier results; later pages append to them.
        if (mPage == 1) {
            mCommunityDTOs.clear();
        }
        // A null or empty page sets TheEnd, which blocks further scroll loads until the next text
        // edit resets paging.
        if (memberDTOList == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            if (memberDTOList.size() == 0) {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                mCommunityDTOs.addAll(memberDTOList);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }
        update();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Back to Idle so that a later scroll or edit can send another request.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
