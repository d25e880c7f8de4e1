/*
 * Shows a paged list of parking recharge orders for one parking lot in the current community.
 * onCreate builds the views and sends the first request with a null page anchor. Scrolling to the
 * bottom and the retry button send further requests with the anchor saved from the last response.
 * onRestComplete appends results to mOrders, the list the adapter reads from. onRestStateChanged
 * sets the footer state that onScroll checks, so scrolling cannot send a second request while one
 * is running.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeOrdersRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.RechargeRecordAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersResponse;
import com.taltevo.rest.parking.ListParkingRechargeOrdersRestResponse;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeOrderDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RechargeRecordActivity extends BaseFragmentActivity implements RestCallback
        , AbsListView.OnScrollListener
        , UiSceneView.OnUiSceneRetryListener {
    /**
     * Page size sent with every request, whether it is the first load, a scroll load or a retry.
     */
    private static final Integer PAGE_SIZE = 10;
    /**
     * Extra key shared by actionActivity and loadData; both must use this same name or the lot id
     * reads back as null.
     */
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";

    private FrameLayout mRootContainer;
    private LinearLayout mContentContainer;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private UiSceneView mUiSceneView;

    private RechargeRecordAdapter mAdapter;

    /**
     * The adapter reads this list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ParkingRechargeOrderDTO> mOrders = new ArrayList<>();
    /**
     * Null means the next request is a first load. It is set only from a response that contains
     * orders; a null value there ends paging.
     */
    private Long mNextPageAnchor;
    /**
     * True from a touch scroll until the list goes idle, and it stays true through a fling.
     * onScroll callbacks raised by layout alone therefore never load a page.
     */
    private boolean isUserOperation = false;
    private Long parkingLotId;


    public static void actionActivity(Context context, Long parkingLotId) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME, parkingLotId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mRootContainer = (FrameLayout) findViewById(R.id.root_container);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mListView = (ListView) findViewById(R.id.lv_recharge_record);

        // Wraps the content container, and starts in LOADING until the first response or error
        // changes the scene.
        mUiSceneView = new UiSceneView(this, mContentContainer);
        mUiSceneView.setEmptyMsg("此处空荡荡~~~");

        mRootContainer.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
    }

    private void initListener() {
        mListView.setOnScrollListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        // Read back as a Serializable Long; it is null if the caller passed no extra.
        parkingLotId = (Long) intent.getSerializableExtra(PARKING_LOT_ID_EXTRA_NAME);

        mLoadingFooter = new LoadingFooter(this);
        // The footer row is not selectable, but it still counts in onScroll's totalItemCount.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mAdapter = new RechargeRecordAdapter(mOrders);
        mListView.setAdapter(mAdapter);
        // mNextPageAnchor is still null here, so onRestComplete treats this response as a fresh
        // load that replaces the list.
        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, "", mNextPageAnchor, PAGE_SIZE);
    }

    @Override
    public void onUiSceneRetry() {
        // Retries from the current anchor. After a failed first load the anchor is still null and
        // the list reloads from scratch; after a failed later page the same page is asked for
        // again.
        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, "", mNextPageAnchor, PAGE_SIZE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing_anim, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation)
            return;

        // Blocks a second request while one is in flight, because RUNNING sets the footer to
        // Loading.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading)
            return;

        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd)
            return;

        // Fires only when the last row is visible. With 10 orders plus the footer, totalItemCount
        // is 11, so firstVisibleItem plus visibleItemCount must reach 11, which means the footer
        // is on screen.
        if (firstVisibleItem + visibleItemCount < totalItemCount)
            return;

        if (totalItemCount == 0)
            return;

        // Only header and footer rows are present and no orders are loaded, so there is nothing to
        // page from.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())
            return;

        if (mAdapter.getCount() <= 0)
            return;

        listParkingRechargeOrders(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, "", mNextPageAnchor, PAGE_SIZE);
    }

    //  ---------------------- Rest call ----------------------
    private void listParkingRechargeOrders(String ownerType, Long ownerId, Long parkingLotId, String plateNumber, Long pageAnchor, Integer pageSize) {
        ListParkingRechargeOrdersCommand command = new ListParkingRechargeOrdersCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setPageAnchor(pageAnchor);
        command.setPageSize(pageSize);

        ListParkingRechargeOrdersRequest request = new ListParkingRechargeOrdersRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The sent anchor, not the current field, decides whether to replace or append. A null
        // anchor clears old rows before new ones are added.
        Long requestPageAnchor = ((ListParkingRechargeOrdersCommand) request.getCommand()).getPageAnchor();
        if (requestPageAnchor == null) {
            mOrders.clear();
            mAdapter.notifyDataSetChanged();
        }

        ListParkingRechargeOrdersRestResponse restResponse = (ListParkingRechargeOrdersRestResponse) response;

        ListParkingRechargeOrdersResponse listParkingRechargeOrdersResponse = restResponse.getResponse();
        if (listParkingRechargeOrdersResponse != null) {
            List<ParkingRechargeOrderDTO> orders = listParkingRechargeOrdersResponse.getOrders();
            // A null or empty order list ends paging, and mNextPageAnchor keeps its old value.
            if (!CollectionUtils.isNotEmpty(orders)) {
                // 无数据
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                // 正常数据
                mOrders.addAll(orders);
                mAdapter.notifyDataSetChanged();

                // 判断是否显示"加载更多"视图
                mNextPageAnchor = listParkingRechargeOrdersResponse.getNextPageAnchor();
                if (mNextPageAnchor != null)
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                else
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);

                // 更新UI为正常数据显示
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }
        }

        // 首次加载且无数据时,设置UI为空状态
        if (requestPageAnchor == null) {
            // Shows the empty scene only after a first load that left no rows. This covers an
            // empty order list and a null response body.
            if (mAdapter.getCount() == 0) {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Any error shows the failed scene, on the first page or a later one, and the retry
        // listener can then request again.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;

            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;

            case DONE:
                // Resets the footer only if it is still Loading, so a TheEnd or Idle state already
                // set by onRestComplete is not overwritten.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading)
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }
}
