/*
 * Shows a paged list of buildings for rent, filtered by the rent type passed in through
 * newInstance. onViewCreated wires up the adapter, footer and listeners, then asks for the first
 * page. Each later page is asked for from onScroll, but only after a touch scroll reaches the
 * bottom. The REST callbacks append results to mDtos, which the adapter also shows, and move the
 * LoadingFooter state; that state in turn stops onScroll from sending a second request or loading
 * past the end.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.entry.ListForRentsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.modual.enterprisesettled.BuildingInfoSpaceActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.RentBuildingAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;
import com.taltevo.rest.techpark.expansion.EntryListForRentsRestResponse;
import com.taltevo.rest.techpark.expansion.ListBuildingForRentCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 待租楼栋列表
 */
public class ListForRentsFragment extends BaseFragment implements RestCallback, AbsListView.OnScrollListener {

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private RentBuildingAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so appending here followed by
     * notifyDataSetChanged is how new rows appear.
     */
    private List<BuildingForRentDTO> mDtos = new ArrayList<>();
    /**
     * Null on the first request; afterwards it holds the anchor the server returned, and a null
     * anchor marks the last page.
     */
    private Long mPageAnchor = null;//分页加载使用
    /**
     * Set to true only by a touch scroll, so onScroll calls caused by layout or data changes do
     * not trigger loading.
     */
    private boolean isUserOperation = false;//是否是用户操作
    private String mActionType = "1";

    /**
     * The value is stored under the key that initData reads back into mActionType.
     */
    public static ListForRentsFragment newInstance(String id) {
        ListForRentsFragment fragment = new ListForRentsFragment();
        Bundle args = new Bundle();
        args.putString("key_settle_action_type", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settle_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * onCreateView之后的复写方法
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first: loadData sends mActionType, and the callbacks use
        // mLoadingFooter, both of which initData sets.
        initData();
        loadData();
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.list_shots);
    }

    /**
     * 一些数据初始化操作
     * 设置适配器
     * 设置监听器
     */
    private void initData() {
        mActionType = getArguments().getString("key_settle_action_type");
        mAdapter = new RentBuildingAdapter(getActivity(), mDtos, mActionType);
        mAdapter.setActive(EntityHelper.isCurrentMemberActive());
        mListView.setAdapter(mAdapter);

        mLoadingFooter = new LoadingFooter(getActivity());
        // Added as non-selectable, so only building rows produce item clicks.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuildingForRentDTO dto = (BuildingForRentDTO) parent.getItemAtPosition(position);
                // With no header views, the list position equals the index in mDtos, so dto and
                // mDtos.get(position) are the same entry.
                BuildingInfoSpaceActivity.actionActivity(getActivity(), mDtos.get(position).getBuildingId(),
                        mDtos.get(position).getSubject(), GsonHelper.toJson(dto),mActionType);
            }
        });
    }

    /**
     * 加载数据方法
     */
    private void loadData() {
        ListBuildingForRentCommand command = new ListBuildingForRentCommand();
        command.setNamespaceId(999985);
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        // Eight buildings are asked for per page.
        command.setPageSize(8);
        command.setPageAnchor(mPageAnchor);
        command.setRentType(mActionType);
        ListForRentsRequest request = new ListForRentsRequest(getActivity(), command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case SCROLL_STATE_IDLE:
                // Reaching idle clears the flag; a fling leaves it as it was, so a fling that
                // started from a touch can still load.
                isUserOperation = false;
                break;
            // 当滑动时
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;

            // 由于用户的操作，屏幕产生惯性滑动
            case SCROLL_STATE_FLING:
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
        // The footer becomes Loading once the request is RUNNING, which keeps repeated scroll
        // events from sending duplicate requests.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Example: with 8 rows plus the footer, total is 9; if first is 0 and visible is 9, then
        // 0+9>=9 and the next page is requested.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

            // 总数为0，return
            if (totalItemCount == 0) {
                return;
            }
            // 里面只有header和footer，return
            if (totalItemCount == (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) {
                // With no rows this total is just 1, the footer itself.
                return;
            }
            // 适配器没有数据，return
            if (mAdapter.getCount() <= 0) {
                return;
            }

            // 加载请求
            loadData();
        }
    }

    /**
     * 请求成功之后的回调方法
     */
    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase response) {
        // A request that has no command clears the old rows before the new ones are appended.
        if (restRequestBase.getCommand() == null) {
            mDtos.clear();
        }
        Long nextPageAnchor = ((EntryListForRentsRestResponse) response).getResponse().getNextPageAnchor();
        mPageAnchor = nextPageAnchor;
        List<BuildingForRentDTO> list = ((EntryListForRentsRestResponse) response).getResponse().getDtos();

        // A null anchor marks the end even when rows came back; the Idle reset below runs only
        // when an anchor exists, so TheEnd stays set in that case.
        if (nextPageAnchor == null) {
            // 数据已经加载完
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // An empty or missing list also ends paging, even if an anchor was returned.
        if (list == null) {
            // 数据已经加载完
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if (list.size() == 0) {
            // 数据已经加载完
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            mDtos.addAll(list);

            // 恢复空闲状态
            if (nextPageAnchor != null) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        }

        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        mLoadingFooter.setState(LoadingFooter.State.Error);
        // Error state leaves the footer out of Loading and TheEnd, so another touch scroll to the
        // bottom tries the same anchor again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                // Loading is the state onScroll checks to refuse a second request while this one
                // is in flight.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }
}
