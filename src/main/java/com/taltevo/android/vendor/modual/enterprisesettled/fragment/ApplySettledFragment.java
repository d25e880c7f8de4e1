/*
 * Shows a paged list of the current community's buildings and loads further pages as the user
 * scrolls to the end. onViewCreated reads the action type from the arguments, builds the adapter
 * and footer, then requests the first page. Each response appends its buildings to dataList,
 * stores the next page anchor, and sets the footer to Idle or TheEnd, or to Error on failure. The
 * footer state doubles as the paging state: onScroll asks for another page only while the footer
 * is neither Loading nor TheEnd and the user has dragged to the last row. Tapping a row opens
 * BuildingInfoActivity for that building with the same action type.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.vendor.modual.enterprisesettled.BuildingInfoActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.EnterpriseSettledAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.rest.ListBuildingRest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;

public class ApplySettledFragment extends BaseFragment implements AbsListView.OnScrollListener {


	private static final String TAG = ApplySettledFragment.class.getName();

	// Data

    private Long mFirstPageAnchor = null;
	/**
	 * Cleared when a response has no next page anchor; onScroll checks the footer's TheEnd state,
	 * not this flag.
	 */
	private boolean mFirstHasNext = true;

    private ListView firstLv;
    private LoadingFooter mFirstLoadingFooter;

    private ArrayList<BuildingDTO> dataList;

    private EnterpriseSettledAdapter enterpriseSettledAdapter;

	//用来判断onScrollStateChanged中屏幕是否是用户操作
	private boolean isFirstUserOperation;

    /**
     * Overwritten in initData from the arguments, so the default lasts only until the view is
     * created.
     */
    private String mActionType = "1";

	/**
	 * The fragment needs these arguments, because initData reads the action type back under the
	 * same key.
	 */
	public static ApplySettledFragment newInstance(String pActionType) {
		ApplySettledFragment fragment = new ApplySettledFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key_settle_action_type", pActionType);
        fragment.setArguments(bundle);

        return fragment;
	}


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_settle_list, container, false);
        initViews(view);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs firstLv from initViews and must run before loading, since the response
        // callback updates the adapter and footer it creates.
        initData();

        loadFirstPageAndScrollToTop();
    }

    private void initViews(View root) {

        firstLv = (ListView) root.findViewById(R.id.list_shots);

    }

    private void initData() {

        //action type > arguments
        mActionType = this.getArguments().getString("key_settle_action_type");

        dataList = new ArrayList<BuildingDTO>();
        enterpriseSettledAdapter = new EnterpriseSettledAdapter(getActivity(), dataList, mActionType);
        // The active flag is read once here, so row labels reflect the member's state when the
        // view was created.
        enterpriseSettledAdapter.setActive(EntityHelper.isCurrentMemberActive());
        firstLv.setAdapter(enterpriseSettledAdapter);

        mFirstLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added as non-selectable, but it still counts in the list's total item
        // count, which onScroll allows for.
        firstLv.addFooterView(mFirstLoadingFooter.getView(), null, false);
        firstLv.setOnScrollListener(this);

        firstLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, which matches because no header view is
                // added to this list.
                BuildingInfoActivity.actionActivity(getActivity(), dataList.get(position).getId().longValue(), dataList.get(position).getName(), mActionType);
            }
        });

    }

    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(firstLv);
        // Resets the paging state so that loadData requests the first page with a null anchor.
        mFirstLoadingFooter.setState(LoadingFooter.State.Idle);
		mFirstPageAnchor = null;
		mFirstHasNext = true;
		loadData();
	}

	public void loadData() {
		ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
		cmd.setPageAnchor(mFirstPageAnchor);

		ListBuildingRest req = new ListBuildingRest(getActivity(), cmd);
		req.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                // A null request or response leaves the list and footer untouched and returns
                // false; true is returned only after a response is applied.
                if (request == null) {
                    return false;
                }

                if (response != null) {
                    mFirstHasNext = true;
                    mFirstPageAnchor = ((ListBuildingsRestResponse) response).getResponse() == null
                            ? null : ((ListBuildingsRestResponse) response).getResponse().getNextPageAnchor();
                    // No anchor means there is no further page. For example, a last page of 7
                    // buildings appends them and sets the footer to TheEnd, which stops onScroll
                    // from loading again.
                    if (mFirstPageAnchor == null) {
                        mFirstHasNext = false;
                    }

                    if (((ListBuildingsRestResponse) response).getResponse() != null
                            && ((ListBuildingsRestResponse) response).getResponse().getBuildings() != null) {
                        dataList.addAll(((ListBuildingsRestResponse) response).getResponse().getBuildings());
                    }
                    enterpriseSettledAdapter.notifyDataSetChanged();

                    if (mFirstHasNext) {
                        mFirstLoadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        mFirstLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                mFirstLoadingFooter.setState(LoadingFooter.State.Error);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        mFirstLoadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    // QUIT returns the footer to Idle, so a finished request no longer blocks
                    // onScroll.
                    case QUIT:
                        mFirstLoadingFooter.setState(LoadingFooter.State.Idle);
                        break;
                }
            }
        });
        executeRequest(req.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // A fling falls to the default branch and keeps the flag, so a fling that follows
                // a drag can still trigger loading.
                isFirstUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isFirstUserOperation = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isFirstUserOperation) {
            return;
        }
        // Blocks a second request while one is running, since the RUNNING state sets the footer to
        // Loading.
        if (mFirstLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mFirstLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Loads only when the last row is visible. With 10 buildings plus the footer,
        // totalItemCount is 11, so firstVisibleItem 5 with 6 visible items sums to 11 and passes.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }
        // A list that holds only the footer has nothing to page after.
        if (totalItemCount == firstLv.getHeaderViewsCount() + firstLv.getFooterViewsCount()) {
            return;
        }
        if (enterpriseSettledAdapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
