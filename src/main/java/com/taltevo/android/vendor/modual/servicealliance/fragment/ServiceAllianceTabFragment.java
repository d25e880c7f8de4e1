/*
 * Shows one tab of a paged list of service alliance enterprises, and loads it lazily the first
 * time the tab is both visible and has its views. The arguments read in onCreate fix the parent,
 * category, type and owner sent with every request. A first load or a pull to refresh waits three
 * seconds, clears the page anchor and fetches the first page. Reaching the last row while idle
 * fetches the next page with the stored anchor. A single REST callback serves both cases: it
 * replaces or appends rows, updates the empty or failure hint and stops the spinner.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceDetailActivity;
import com.taltevo.android.vendor.modual.servicealliance.adapter.ServiceAllianceListAdapter;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceEnterpriseRequest;
import com.taltevo.android.vendor.widget.decorator.DividerItemDecoration;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ServiceAllianceTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RestCallback {

    private static final String TAG = ServiceAllianceTabFragment.class.getSimpleName();

    public static final String KEY_PARENT_ID = "key_parent_id";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_OWNER_ID = "key_owner_id";

    /**
     * Anchor returned by the last response. When it is null the next request starts at the first
     * page, and after a response null means there are no further pages.
     */
    private Long mPageAnchor;
    private long parentId;
    private long categoryId;
    private long ownerId;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEmptyContainer;
    private TextView mTvHint;

    LinearLayoutManager mLinearLayoutManager;
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    int lastVisibleItem;
    private View view;
    long type;

    /**
     * Handed to the adapter once and afterwards only cleared or appended to, so the adapter and
     * this fragment see the same rows.
     */
    List<ServiceAllianceDTO> dtos = new ArrayList<>();

    ServiceAllianceListAdapter mAdapter;

    /**
     * isCreateView marks that the views exist. isLoadData marks that the first load already ran.
     * isLoadingMore marks that a page request is in flight, so scrolling does not start a second
     * one.
     */
    private boolean isCreateView;
    private boolean isLoadData;
    private boolean isLoadingMore;

    public ServiceAllianceTabFragment() {}

    /**
     * Creates the fragment with the given arguments.
     * @param args Here you can get arguments.
     * @return the new fragment
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new ServiceAllianceTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    /**
     * Visibility can change before onCreateView runs, so the load is skipped until the views
     * exist. onActivityCreated covers the opposite order.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            return;
        }

        if(!isCreateView){
            return;
        }

        lazyLoad();
    }

    /**
     * Runs loadData at most once per fragment instance. Later loads come from refresh, scrolling
     * or the retry hint.
     */
    private void lazyLoad(){
        if(isLoadData){
            return;
        }
        loadData();
        isLoadData = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning to the tab reuses the
        // layout and does not register its listeners a second time.
        if(view == null) {
            view = inflater.inflate(R.layout.activity_service_alliance_list, container, false);
            initView(view);
            initListener();
        }

        isCreateView = true;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!getUserVisibleHint()){
            return;
        }

        lazyLoad();
    }

    private void parseArguments() {
        Bundle args = getArguments();
        // Bundle.getLong yields 0 for a missing key, so an absent argument is sent as 0.
        parentId = args.getLong(KEY_PARENT_ID);
        categoryId = args.getLong(KEY_CATEGORY_ID);
        type = args.getLong(KEY_TYPE);
        ownerId = args.getLong(KEY_OWNER_ID);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sdk_color_theme);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // ColorDrawable(0) is fully transparent, so the decoration only adds gaps of the medium
        // spacing height between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(0));
        dividerItemDecoration.setHeight(getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ServiceAllianceListAdapter(dtos);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyContainer = (LinearLayout) view.findViewById(R.id.layout_empty);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                // Ignores positions outside the data list, such as any row the adapter shows
                // beyond dtos.
                if (position < 0 || position >= dtos.size()) {
                    return;
                }
                // The selected DTO is passed to the detail screen as a JSON string, together with
                // this tab's type.
                String json = GsonHelper.toJson(dtos.get(position));
                ServiceAllianceDetailActivity.actionActivity(getContext(), json, type);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 11 adapter items, for example, load more starts when scrolling stops while
                // position 10 is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {// stop
                    // Stops here when the adapter has been told there are no more pages or when a
                    // page request is still running.
                    if (mAdapter.isStopLoadingMore() || isLoadingMore) {
                        return;
                    }

                    isLoadingMore = true;
                    getServiceAllianceEnterpriseList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void loadData() {
        // Posted so that setRefreshing runs once the layout is attached. onRefresh then performs
        // the actual fetch.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    final void getServiceAllianceEnterpriseList() {
        GetServiceAllianceEnterpriseListCommand cmd = new GetServiceAllianceEnterpriseListCommand();
        cmd.setOwnerId(ownerId);
        cmd.setOwnerType("community");
        cmd.setParentId(parentId);
        cmd.setCategoryId(categoryId);
        cmd.setType(type);
        // The anchor is set only for later pages, so a null anchor on the command marks a
        // first-page request; onRestComplete depends on this to tell the two apart.
        if (mPageAnchor != null) {
            cmd.setNextPageAnchor(mPageAnchor);
        }
        ListServiceAllianceEnterpriseRequest request = new ListServiceAllianceEnterpriseRequest(getContext(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onRefresh() {
        // Waits 3000 ms, then resets the anchor and fetches the first page. The spinner stays up
        // until the DONE state or an error clears it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageAnchor = null;
                getServiceAllianceEnterpriseList();
            }
        }, 3000);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        isLoadingMore = false;
        ListServiceAllianceEnterpriseRestResponse restResponse = (ListServiceAllianceEnterpriseRestResponse) response;
        ServiceAllianceListResponse mListResponse = restResponse.getResponse();

        // A response to a first-page request replaces the existing rows instead of appending to
        // them.
        if (((GetServiceAllianceEnterpriseListCommand) request.getCommand()).getNextPageAnchor() == null) {
            dtos.clear();
        }

        // A null response leaves the anchor and the stop-loading flag as they were.
        if (mListResponse == null) {
            // invalid null response
        } else {
            mPageAnchor = mListResponse.getNextPageAnchor();

            if (CollectionUtils.isNotEmpty(mListResponse.getDtos())) {
                dtos.addAll(mListResponse.getDtos());
            }

            // If no anchor came back this was the last page, so load more on scroll is turned off.
            mAdapter.setStopLoadingMore(mPageAnchor == null);
        }

        // The empty hint is updated only after a first-page request. An adapter count of exactly
        // one is treated as having no data rows.
        if(((GetServiceAllianceEnterpriseListCommand) request.getCommand()).getNextPageAnchor() == null){
            if(mAdapter.getItemCount() == 1){
                mEmptyContainer.setVisibility(View.VISIBLE);
                mTvHint.setText("暂无数据~");
            } else {
                mEmptyContainer.setVisibility(View.GONE);
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        isLoadingMore = false;
        if(mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        boolean handle;
        // The failure hint is shown only when the list has no data rows; otherwise the existing
        // rows stay and false is returned.
        if (mAdapter.getItemCount() <= 1) {
            handle = true;
        } else {
            handle = false;
        }

        if (handle) {
            mTvHint.setText(R.string.activity_shots_loading_failed);
            // Tapping the hint reruns loadData, which shows the spinner and starts another delayed
            // first-page fetch.
            mTvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
        return handle;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // QUIT is handled like an error: the in-flight flag is cleared, the spinner stops, and
            // the retry hint appears if the list is empty.
            case QUIT:
                isLoadingMore = false;
                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);

                if (mAdapter.getItemCount() <= 1) {
                    mTvHint.setText(R.string.activity_shots_loading_failed);
                    mTvHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
                break;
            // The spinner is stopped here rather than in onRestComplete.
            case DONE:
                if(mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }
}
