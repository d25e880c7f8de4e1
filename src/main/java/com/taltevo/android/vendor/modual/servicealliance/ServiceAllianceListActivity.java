/*
 * Shows a paged list of service alliance entries for the current community, filtered by a type and
 * parent id read from the launching intent. Opening the screen or pulling to refresh clears the
 * page anchor and requests the first page. Stopping a scroll on the last row requests the next
 * page with the anchor from the previous response. onRestComplete replaces or extends the dtos
 * list that the adapter shows, while the state and error callbacks clear the loading flag and
 * spinner. Tapping a row converts its entry to JSON and opens the detail screen.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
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

public class ServiceAllianceListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, RestCallback {
    ServiceAllianceListAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * The adapter is built on this same list, so clearing or appending here changes the rows it
     * draws.
     */
    List<ServiceAllianceDTO> dtos = new ArrayList<ServiceAllianceDTO>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyContainer;
    private TextView mTvHint;
    /**
     * Updated on every scroll and compared with the adapter count to detect that the last row is
     * visible.
     */
    int lastVisibleItem;
    long type;
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_PARENT_ID = "key_parent_id";
    private long parentId;

    /**
     * Null means the next request asks for the first page. Each response replaces it, and a null
     * from the server means there are no further pages.
     */
    private Long mPageAnchor;
    /**
     * Keeps a second load-more request from starting while one is running. It is set only by the
     * scroll listener and cleared on DONE, QUIT or error.
     */
    private boolean mLoadingMore;
    private static final String TAG = ServiceAllianceListActivity.class.getSimpleName();

    /**
     * The title travels under the literal extra key, while type and parent id use the constants
     * that parseArguments reads back with a default of 0.
     */
    public static void actionActivity(Context context,String title,long type,long parentId) {
        Intent intent = new Intent(context, ServiceAllianceListActivity.class);
        intent.putExtra("key_actionbar_title", title);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_PARENT_ID,parentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_list);
        initView();
        initListener();
        // Runs before loadData so that type and parentId are set before the first command is
        // built.
        parseArguments();
        loadData();
    }

    private void initView(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sdk_color_theme);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration mDecoration = new DividerItemDecoration(this,
                1,new ColorDrawable(Color.TRANSPARENT));
        mDecoration.setHeight(getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium));
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ServiceAllianceListAdapter(dtos);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyContainer = (LinearLayout)findViewById(R.id.layout_empty);
        mTvHint = (TextView)findViewById(R.id.tv_hint);
    }

    private void initListener(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView){
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                int position = holder.getLayoutPosition();
                // Ignores positions outside dtos, such as -1 for a holder with no position or any
                // row the adapter counts beyond the list.
                if(position < 0 || position >= dtos.size()){
                    return;
                }
                String serviceAllianceDtoJson = GsonHelper.toJson(dtos.get(position));
                ServiceAllianceDetailActivity.actionActivity(ServiceAllianceListActivity.this,serviceAllianceDtoJson,type);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last adapter row visible. For example,
                // with 11 rows, lastVisibleItem 10 gives 10 + 1 == 11.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount()){
                    // The adapter's stop flag is set by onRestComplete once a response carries no
                    // next anchor.
                    if(!mAdapter.isStopLoadingMore() && !mLoadingMore){
                        mLoadingMore = true;
                        getServiceAllianceEnterpriseList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void parseArguments(){
        Intent intent = getIntent();
        parentId = intent.getLongExtra(KEY_PARENT_ID,0);
        type = intent.getLongExtra(KEY_TYPE,0);

        // Falls back to the service_alliance string when no title is present.
        if(Utils.isNullString(mActionBarTitle)){
            setTitle(R.string.service_alliance);
        }else{
            setTitle(mActionBarTitle);
        }

    }

    private void loadData(){
        //查询服务列表
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    final void getServiceAllianceEnterpriseList(){
        GetServiceAllianceEnterpriseListCommand cmd = new GetServiceAllianceEnterpriseListCommand();
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setOwnerType("community");
        cmd.setParentId(parentId);
        cmd.setType(type);
        // Without an anchor the command asks for the first page. With one, it continues after the
        // last page received.
        if(mPageAnchor != null){
            cmd.setNextPageAnchor(mPageAnchor);
        }
        ListServiceAllianceEnterpriseRequest listServiceAllianceEnterpriseRequest = new ListServiceAllianceEnterpriseRequest(this,cmd);
        // The callback is registered before the call is queued, so all completion, error and state
        // events come back to this activity.
        listServiceAllianceEnterpriseRequest.setRestCallback(this);
        executeRequest(listServiceAllianceEnterpriseRequest.call());

    }

    @Override
    public void onRefresh() {
        // The fetch starts 3000 ms after the refresh or loadData. The anchor is reset inside the
        // delayed task, so the request always asks for the first page.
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
        ListServiceAllianceEnterpriseRestResponse listservicealliancecategoyresponse = (ListServiceAllianceEnterpriseRestResponse)response;
        ServiceAllianceListResponse listResponse = listservicealliancecategoyresponse.getResponse();

        // The anchor is read from the request, not the response. Null marks a first-page fetch, so
        // earlier rows are dropped before the new ones are appended. A non-null anchor keeps them
        // and appends.
        Long anchor = ((GetServiceAllianceEnterpriseListCommand)request.getCommand()).getNextPageAnchor();
        if(anchor == null ){
            dtos.clear();
        }

        if(listResponse!=null){
            mPageAnchor = listResponse.getNextPageAnchor();
            if(CollectionUtils.isNotEmpty(listResponse.getDtos())){
                dtos.addAll(listResponse.getDtos());
            }
            // Turns off further scroll loading when the server returned no next anchor.
            mAdapter.setStopLoadingMore(mPageAnchor == null);
        }

        // The code treats an adapter count of 1 as "no entries". After a first-page fetch this
        // shows the empty hint, and a count above 1 hides it. A load-more response that adds
        // nothing leaves the container as it was.
        if(((GetServiceAllianceEnterpriseListCommand)request.getCommand()).getNextPageAnchor() == null && mAdapter.getItemCount() == 1){
            mEmptyContainer.setVisibility(View.VISIBLE);
            mTvHint.setText("暂无数据~");
        }else if(mAdapter.getItemCount() > 1){
            mEmptyContainer.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Clears the flag here as well as on QUIT, so a failed page can be requested again by
        // scrolling.
        mLoadingMore = false;
        if(mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // With no entries on screen, the hint becomes a tap-to-retry that reruns loadData, and the
        // method returns true. When rows are already shown it returns false.
        if(mAdapter.getItemCount() <= 1){
            mTvHint.setText(R.string.activity_shots_loading_failed);
            mTvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE and QUIT both clear the load-more flag and stop the spinner. QUIT also offers the
        // retry hint when no entries are shown, and other states are ignored.
        switch (state){
            case DONE:
                mLoadingMore = false;
                if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            case QUIT:
                mLoadingMore = false;
                if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if(mAdapter.getItemCount() <= 1){
                    mTvHint.setText(R.string.activity_shots_loading_failed);
                    mTvHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                }
                break;
        }

    }


}
