/*
 * Loads communities for a fixed namespace page by page and decides what to do with the result.
 * With more than one it shows the list for the user to pick; with exactly one it returns it at
 * once; with none it switches the host activity to the not-in-service screen. mPageAnchor carries
 * the next-page anchor between requests, and the LoadingFooter state gates paging: loadCommunities
 * runs only while it is Idle, and onScroll asks for more only on a user drag that reaches the
 * bottom.
 */
package com.taltevo.android.community.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.community.CommunityChoosenActivity;
import com.taltevo.android.modual.address.adapter.CommunityListAdapter;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配小区
 *
 * @see {@link com.taltevo.android.community.CommunityChoosenActivity#matchingCommunities()}
 */
public class CommunityMatchingFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, RestCallback {

    /**
     * Covers the screen until the first page decides between list, single result and
     * not-in-service.
     */
    private RelativeLayout mLoadingLayout;

    /**
     * Handed to the adapter in onViewCreated; it is cleared and appended in place, then
     * notifyDataSetChanged refreshes the view.
     */
    private List<CommunityDTO> mCommunities = new ArrayList<>();

    private ListView mListView;
    private CommunityListAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    /**
     * null requests the first page; onRestComplete also reads a null anchor on the request as
     * first page.
     */
    private Long mPageAnchor = null;
    /**
     * true from a touch scroll until the list goes idle, so layout-driven scroll events never
     * trigger paging; a fling keeps the preceding value because SCROLL_STATE_FLING is not matched.
     */
    private boolean isUserOperation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_community_matching, container, false);

        mLoadingLayout = (RelativeLayout) layout.findViewById(R.id.layout_loading);

        mListView = (ListView) layout.findViewById(R.id.list);

        //隐藏标题栏
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CommunityListAdapter(getActivity(), mCommunities);

        mLoadingFooter = new LoadingFooter(getActivity());
        // Added before setAdapter, which older ListView versions require, and not selectable, so
        // taps on it never reach onItemClick.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        loadCommunities();
    }

    private void loadCommunities() {
        // Blocks a second request while one is Loading and any request after TheEnd.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
        cmd.setNamespaceId(999985);
        cmd.setPageAnchor(mPageAnchor);

        ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Only loads at the bottom: first 5, visible 10 and total 15 passes, while total 16
        // returns here.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // Rows present are only the header and footer views, with no data yet.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        if (mAdapter.getCount() <= 0) {
            return;
        }

        loadCommunities();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added, so position indexes the adapter directly.
        CommunityDTO item = mAdapter.getItem(position);
        returnResult(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        final ListCommunityByNamespaceCommand cmd = (ListCommunityByNamespaceCommand)request.getCommand();
        // A first-page response replaces the list, so a reload does not duplicate rows.
        if(cmd.getPageAnchor() == null) {
            mCommunities.clear();
        }

        mPageAnchor = ((ListCommunityByNamespaceRestResponse) response).getResponse().getNextPageAnchor();

        List<CommunityDTO> communities = ((ListCommunityByNamespaceRestResponse) response).getResponse().getCommunities();

        // A null or empty page ends paging and leaves earlier pages on screen.
        if (communities == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (communities.size() == 0) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            mCommunities.addAll(communities);
            // A non-empty page with no next anchor is the last one.
            if(mPageAnchor == null){
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            }else{
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }

        mAdapter.notifyDataSetChanged();

        // Runs after every page; once more than one row is loaded, later pages only keep the list
        // shown.
        update();

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only a failed first page reveals the list and action bar in place of the loading layout;
        // later page failures leave the screen unchanged.
        if (((ListCommunityByNamespaceCommand) request.getCommand()).getPageAnchor() == null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
            mListView.setVisibility(ListView.VISIBLE);
            mLoadingLayout.setVisibility(RelativeLayout.GONE);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;

        }
    }

    private void update(){
        // Counts data rows only, not the footer: one community returns it and finishes the
        // activity, zero switches to the not-in-service screen.
        if(mAdapter.getCount() > 1){
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
            mListView.setVisibility(ListView.VISIBLE);
            mLoadingLayout.setVisibility(RelativeLayout.GONE);
        }else if(mAdapter.getCount() == 1){
            returnResult(mAdapter.getItem(0));
        }else{
            // The switch happens only when hosted by CommunityChoosenActivity; any other host is
            // left as is.
            if(getActivity() instanceof CommunityChoosenActivity){
                ((CommunityChoosenActivity)getActivity()).notInService();
            }
        }
    }

    /**
     * Forwards to the host only when it is CommunityChoosenActivity, which sets the result and
     * finishes.
     */
    private void returnResult(CommunityDTO communityDTO){
        if(getActivity() instanceof CommunityChoosenActivity){
            ((CommunityChoosenActivity)getActivity()).returnResult(communityDTO);
        }
    }
}
