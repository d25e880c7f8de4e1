/*
 * Shows a swipe-to-refresh list of rental bills for one bill status and resource type, fetched
 * from the server ten at a time. onViewCreated reads the arguments, wires the listeners and sends
 * the first request with a null page anchor. onRestComplete clears the list when a null-anchor
 * response arrives, appends the returned bills and stores the next anchor. Pull-to-refresh, the
 * scene view's retry and a local broadcast all restart from the first page. Tapping a row opens
 * OrderDetailActivity with that bill serialized to JSON.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OrderRecordAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalBillsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.BillQueryStatus;
import com.taltevo.rest.rentalv2.FindRentalBillsCommand;
import com.taltevo.rest.rentalv2.FindRentalBillsCommandResponse;
import com.taltevo.rest.rentalv2.FindUserRentalBillsRestResponse;
import com.taltevo.rest.rentalv2.RentalBillDTO;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , RestCallback , UiSceneView.OnUiSceneRetryListener {

    private static final String TAG = OrderRecordFragment.class.getSimpleName();
    private FrameLayout mLayoutRoot;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UiSceneView mUiSceneView;
    private RecyclerView mRecyclerView;
    private OrderRecordAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private static final String KEY_SCOPE = "key_scope";
    private static final String KEY_RESOURCE_TYPE_ID = "key_resource_type_id";
    /**
     * The status code sent as the request's bill status. It stays VALID until parseArguments
     * replaces it.
     */
    private byte scope = BillQueryStatus.VALID.getCode();
    private Long resourceTypeId;
    /**
     * Null makes the next request fetch the first page and replace the list. Otherwise it holds
     * the next-page anchor from the last response.
     */
    private Long pageAnchor;
    /**
     * This same list instance is handed to OrderRecordAdapter in initData, and row clicks index
     * into it directly.
     */
    List<RentalBillDTO> rentalBillDTOs = new ArrayList<>();

    public OrderRecordFragment() {
    }


    /**
     * putLong takes a primitive, so resourceTypeId is unboxed and must be non-null.
     */
    public static Fragment newInstance (byte scope , Long resourceTypeId) {
        OrderRecordFragment fragment = new OrderRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putByte(KEY_SCOPE, scope);
        bundle.putLong(KEY_RESOURCE_TYPE_ID, resourceTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_record, container, false);

        initView(view);

        // The receiver is registered for this view's lifetime. Any broadcast with this action
        // reloads the list from the first page.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mRefreshReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.resource_reservation_list"));


        return view;
    }

    private void initView(View view) {

        mLayoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Built on the swipe layout and added to the root frame to show loading, empty and failed
        // states. A delay of 0 shows the empty or failed state at once.
        mUiSceneView = new UiSceneView(getActivity(), mSwipeRefreshLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg(R.string.order_record_empty_hint);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);

        mLayoutRoot.addView(mUiSceneView.getView());

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be parsed before initData, because the first request reads scope and
        // resourceTypeId.
        parseArguments();
        initListener();
        initData();

    }

    private void parseArguments() {
        scope = getArguments().getByte(KEY_SCOPE, BillQueryStatus.VALID.getCode());

        // A missing id falls back to 0 and is still sent in the command.
        resourceTypeId = getArguments().getLong(KEY_RESOURCE_TYPE_ID, 0);
    }



    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getLayoutPosition();
                // The layout position is used as an index into rentalBillDTOs, so this relies on
                // the adapter's rows following this list's order.
                RentalBillDTO dto = rentalBillDTOs.get(position);
                OrderDetailActivity.actionActivity(getActivity(), GsonHelper.toJson(dto));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        mAdapter = new OrderRecordAdapter(getActivity(), rentalBillDTOs);
        mRecyclerView.setAdapter(mAdapter);

        // A null anchor marks a first-page request, which onRestComplete treats as a full reload.
        pageAnchor = null;
        findRentalBills();

    }


    private void findRentalBills() {
        FindRentalBillsCommand cmd = new FindRentalBillsCommand();
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(10);
        cmd.setBillStatus(scope);

        FindRentalBillsRequest request = new FindRentalBillsRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // This local reads the anchor from the completed request's command, not from the field, so
        // it shows whether this response answers a first-page request. For example, a refresh
        // sends null, the list is cleared, and then the returned bills are added.
        Long pageAnchor = ((FindRentalBillsCommand) request.getCommand()).getPageAnchor();
        if (pageAnchor == null) {
            rentalBillDTOs.clear();
            mAdapter.notifyDataSetChanged();
        }

        FindRentalBillsCommandResponse restResponse = ((FindUserRentalBillsRestResponse) response).getResponse();
        if (restResponse == null) {
            //FIXME: assert never
        } else {
            this.pageAnchor = restResponse.getNextPageAnchor();

            if (null != restResponse.getRentalBills() && restResponse.getRentalBills().size() > 0) {
                rentalBillDTOs.addAll(restResponse.getRentalBills());
                mAdapter.notifyDataSetChanged();
            }
        }


        //FIXME: 需要更新UI?调用方法是？
        mAdapter.notifyDataSetChanged();

        // The empty state is chosen only when a first-page response leaves no rows. An empty later
        // page keeps the existing list.
        if (pageAnchor == null) {
            if (mAdapter.getItemCount() == 0) {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // The refresh indicator stops on any error. The failed scene is shown, and the error
        // reported as handled, only when the adapter holds at most one item.
        mSwipeRefreshLayout.setRefreshing(false);

        boolean handled = false;
        if (mAdapter.getItemCount() > 1) {

        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case DONE:
                mSwipeRefreshLayout.setRefreshing(false);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;

            // QUIT uses the same one-item rule as onRestError to decide whether to show the failed
            // scene.
            case QUIT:
                mSwipeRefreshLayout.setRefreshing(false);
                if (mAdapter.getItemCount() > 1) {
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;

            default:  break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retry goes through the refresh path, so it always reloads from the first page.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageAnchor = null;
        findRentalBills();
    }
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so each created view registers the
        // receiver once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshReceiver);
    }
}
