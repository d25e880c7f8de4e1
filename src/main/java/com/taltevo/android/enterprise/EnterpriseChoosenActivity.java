/*
 * Searches enterprises in one community by keyword and returns the picked one's id and name to the
 * caller as an activity result. Each text change resets paging and calls loadData, which sends a
 * SearchEnterprisesRequest with the keyword and page anchor only when the keyword is non-empty and
 * the loading footer is Idle. onRestComplete appends or replaces results, stores the next anchor
 * and sets the footer to Idle or TheEnd. onScroll asks for the next page when a user-driven scroll
 * reaches the bottom, and update switches between the list and the blank text. The footer state
 * gates requests, and replies for an outdated keyword are discarded.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.enterprise.adapter.EnterpriseAdapter;
import com.taltevo.android.rest.enterprise.SearchEnterprisesRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.enterprise.SearchEnterpriseCommand;
import com.taltevo.rest.enterprise.SearchEnterpriseRestResponse;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseChoosenActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Result extras the caller reads from the returned intent on RESULT_OK.
     */
    public static final String KEY_ENTERPRISE_ID = "key_enterprise_id";
    public static final String KEY_ENTERPRISE_NAME = "key_enterprise_name";

    /**
     * Written only by the two launch helpers; onCreate reads it with a default of 0.
     */
    private static final String KEY_ENTERPRISE_COMMUNITY_ID = "key_enterprise_community_id";

    private TextView mTvBlank;
    private CleanableEditText mEtSearch;
    private ListView mListView;

    /**
     * Backing list shared with mAdapter and mutated in onRestComplete; update() and empty() then
     * refresh the view.
     */
    private List<EnterpriseDTO> mEnterpriseDTOs = new ArrayList<>();
    private EnterpriseAdapter mAdapter;
    private LoadingFooter mLoadingFooter;

    private long mCommunityId;
    private String mKeyword;
    /**
     * Null requests the first page. onRestComplete replaces it with the server's next anchor, and
     * resetSearch sets it back to null.
     */
    private Long mPageAnchor = null;
    /**
     * Becomes true on a touch scroll and false when the list goes idle, while a fling in between
     * keeps the current value. This lets onScroll load pages only after the user has scrolled, not
     * on layout-driven scroll callbacks.
     */
    private boolean isUserOperation;

    public static void actionActivityForResult(Activity activity, long communityId, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseChoosenActivity.class);
        intent.putExtra(KEY_ENTERPRISE_COMMUNITY_ID, communityId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionActivityForResult(Fragment fragment, long communityId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EnterpriseChoosenActivity.class);
        intent.putExtra(KEY_ENTERPRISE_COMMUNITY_ID, communityId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_choosen);

        mCommunityId = getIntent().getLongExtra(KEY_ENTERPRISE_COMMUNITY_ID, 0);

        mTvBlank = (TextView) findViewById(R.id.tv_blank);
        mEtSearch = (CleanableEditText) findViewById(R.id.txt_search);
        mListView = (ListView) findViewById(R.id.list_search_result);

        mAdapter = new EnterpriseAdapter(this, mEnterpriseDTOs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mLoadingFooter = new LoadingFooter(this);
        // The footer is added with null data and is not selectable. onScroll therefore compares
        // totalItemCount against the header and footer counts to detect an empty list.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);

        mEtSearch.setHint(R.string.search_enterprise_name);
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, restarts the search from the first
                // page.
                mKeyword = s == null ? "" : s.toString();
                resetSearch();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // With an empty keyword no request is sent; update() only re-evaluates visibility for
        // whatever the list still holds.
        if (!Utils.isNullString(mKeyword)) {
            // Loading or TheEnd blocks a further request, so a bottom scroll cannot fire a second
            // one.
            if (mLoadingFooter.getState() == LoadingFooter.State.Idle) {
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                // Refreshes visibility immediately, before the reply arrives.
                update();
                SearchEnterpriseCommand cmd = new SearchEnterpriseCommand();
                cmd.setKeyword(mKeyword);
                cmd.setCommunityId(mCommunityId);
                cmd.setPageAnchor(mPageAnchor);
                // Ten results per page; the next page continues from mPageAnchor.
                cmd.setPageSize(10);
                cmd.setNamespaceId(999985);
                SearchEnterprisesRequest request = new SearchEnterprisesRequest(this, cmd);
                request.setRestCallback(this);
                executeRequest(request.call());
                return;
            }
        }

        update();
    }

    private void resetSearch() {
        // Forcing Idle lets loadData send a request even while an older one is still loading or
        // the previous keyword had reached TheEnd.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        loadData();
    }

    /**
     * 刷新状态
     */
    private void update() {
        // Guards against calls before onCreate creates the adapter, and against late replies once
        // the activity is finishing.
        if (null == mAdapter) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        empty(mAdapter.getCount() == 0);
    }

    private void empty(boolean isEmpty) {
        if (isEmpty) {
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
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Example: firstVisibleItem 5 plus visibleItemCount 6 gives 11, which equals
        // totalItemCount 11 (10 rows plus the footer), so loading goes on; 10 < 11 would return.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        // totalItemCount counts header and footer views, so equality means there are no data rows.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }
        if (mAdapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resolved through the ListView so that header offsets apply; the non-selectable footer
        // does not produce item clicks.
        resultReturn((EnterpriseDTO) mListView.getItemAtPosition(position));
    }

    private void resultReturn(EnterpriseDTO enterpriseDTO) {
        // A null item returns RESULT_CANCELED instead of empty extras.
        if (enterpriseDTO == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_ENTERPRISE_ID, enterpriseDTO.getId());
            intent.putExtra(KEY_ENTERPRISE_NAME,enterpriseDTO.getName());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        SearchEnterpriseRestResponse restResponse = (SearchEnterpriseRestResponse) response;
        if (null == restResponse) {
            return true;
        }
        List<EnterpriseDTO> enterpriseDTOs = restResponse.getResponse().getEnterprises();

        // Drops replies whose request keyword differs from the current one. For example, after
        // typing "a" then "ab", the reply for "a" is ignored.
        if (mKeyword == null || !mKeyword.equals(((SearchEnterpriseCommand) request.getCommand()).getKeyword())) {
            return true;
        }
        Long pageAnchor = ((SearchEnterpriseCommand) request.getCommand()).getPageAnchor();
        // A null anchor in the request marks a first page, so the previous results, possibly from
        // an older keyword, are replaced rather than appended.
        if (pageAnchor == null) {
            mEnterpriseDTOs.clear();
        }

        // The anchor is stored before the result list is checked, so an empty page still records
        // it.
        mPageAnchor = restResponse.getResponse().getNextPageAnchor();

        // A null or empty page sets TheEnd, which stops onScroll until resetSearch. A non-empty
        // page sets Idle so the next bottom scroll fetches the following page.
        if (null == enterpriseDTOs) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            if (enterpriseDTOs.size() == 0) {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                mEnterpriseDTOs.addAll(enterpriseDTOs);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }

        update();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Going back to Idle lets a later scroll or edit retry the request.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
