/*
 * Shows a paged list of parking-card requests for one parking lot in the current community,
 * started through actionActivity with the lot id as an intent extra. onCreate builds the views and
 * then requests the first page. The next page loads when the user scrolls to the end of the list,
 * or when the user taps retry. onRestComplete either replaces the list or appends to it, depending
 * on whether the request carried a page anchor. onRestComplete and onRestStateChanged keep the
 * loading footer and the empty/failed scene in step with the shared request list.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.park.ListParkingCardRequestsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.ScheduleAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingCardRequestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingOwnerType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ApplyProgressActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener, UiSceneView.OnUiSceneRetryListener{

    /**
     * Extra key written by actionActivity and read back in loadData; both must use the same key.
     */
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";

    /**
     * Sent as the page size with every request.
     */
    private static final Integer PAGE_SIZE = 10;

    private FrameLayout mFrameRoot;
    private UiSceneView mUiSceneView;
    private LinearLayout mContentContainer;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;

    private ScheduleAdapter mAdapter;

    /**
     * Backing list handed to the adapter, which displays this same instance; it is changed in
     * place and then notifyDataSetChanged is called.
     */
    private List<ParkingCardRequestDTO> mParkingCardRequestDTOs = new ArrayList<>();

    private Long parkingLotId;
    /**
     * Null means the next request fetches the first page; otherwise it holds the anchor returned
     * with the last non-empty page.
     */
    private Long mNextPageAnchor;
    /**
     * True only between a touch scroll and the next idle state, so onScroll calls caused by layout
     * changes do not trigger paging.
     */
    private boolean isUserOperation = false;

    public static void actionActivity (Context context,Long parkingLotId){
        Intent intent = new Intent(context,ApplyProgressActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME,parkingLotId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        initView();
        initListener();

        // Must run after initView, because it uses mListView.
        loadData();
    }

    private void initView(){
        mFrameRoot = (FrameLayout) findViewById(R.id.frame_root);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);

        mListView = (ListView) findViewById(R.id.list);

        mUiSceneView = new UiSceneView(this, mContentContainer);
        mUiSceneView.setEmptyMsg("此处空荡荡~~~");
        mFrameRoot.addView(mUiSceneView.getView());
    }

    private void initListener(){
        mListView.setOnScrollListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void loadData(){
        Intent intent = getIntent();
        // Null if the extra is absent; the value is passed unchanged into every request command.
        parkingLotId = (Long) intent.getSerializableExtra(PARKING_LOT_ID_EXTRA_NAME);

        mLoadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter, which older Android ListViews require; passing
        // false makes it unselectable.
        mListView.addFooterView(mLoadingFooter.getView(),null,false);

        mAdapter = new ScheduleAdapter(mParkingCardRequestDTOs);
        mListView.setAdapter(mAdapter);

        listParkingCardRequests();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing_anim ,R.anim.slide_out_to_bottom );
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling state leaves the flag unchanged, so a fling that began from a touch still allows
        // paging.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!isUserOperation){
            return;
        }
        // Loading blocks duplicate requests while one is in flight, and TheEnd stops paging after
        // the last page.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Continues only when the last item is visible; e.g. 3 + 8 = 11 is not below a total of
        // 11.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // A total equal to the header and footer count means only the footer is shown and there
        // are no data rows.
        if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            return;
        }

        if (mAdapter.getCount() <= 0) {
            return;
        }

        listParkingCardRequests();
    }

    @Override
    public void onUiSceneRetry() {
        // Uses the current anchor, so after a failed first load this reloads from the start.
        listParkingCardRequests();
    }

    private void listParkingCardRequests(){
        ListParkingCardRequestsCommand command = new ListParkingCardRequestsCommand();
        command.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        command.setOwnerId(EntityHelper.getCurrentCommunityId());
        command.setParkingLotId(parkingLotId);
        command.setPageAnchor(mNextPageAnchor);
        command.setPageSize(PAGE_SIZE);
        ListParkingCardRequestsRequest request = new ListParkingCardRequestsRequest(this,command);
        request.setRestCallback(this);
        this.executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListParkingCardRequestsCommand command = ((ListParkingCardRequestsCommand) request.getCommand());
        // A null anchor marks a first-page load, so old rows are cleared and the response replaces
        // them instead of being appended.
        if(command.getPageAnchor() != null){

        }else{
            mParkingCardRequestDTOs.clear();
            mAdapter.notifyDataSetChanged();
        }

        ListParkingCardRequestsRestResponse restResponse = (ListParkingCardRequestsRestResponse) response;
        ListParkingCardRequestResponse listParkingCardRequestResponse = restResponse.getResponse();
        if(listParkingCardRequestResponse != null){
            List<ParkingCardRequestDTO> parkingCardRequestDTOS = listParkingCardRequestResponse.getRequests();
            // An empty or missing page marks the end and leaves mNextPageAnchor unchanged.
            if(CollectionUtils.isNotEmpty(parkingCardRequestDTOS)){
                mParkingCardRequestDTOs.addAll(parkingCardRequestDTOS);
                mAdapter.notifyDataSetChanged();

                //表明不是最后一页
                mNextPageAnchor = listParkingCardRequestResponse.getNextPageAnchor();
                // A non-null anchor means more pages remain, so the footer returns to Idle and
                // scrolling can load again.
                if(mNextPageAnchor != null){
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }else{
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            }else{
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }

        // The empty scene is considered only for first-page loads that produced no rows.
        if(command.getPageAnchor() != null){

        }else{
            if(mAdapter.getCount() == 0){
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Any error shows the failure scene, whose retry calls onUiSceneRetry.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch(state) {
            case RUNNING:
                // Setting Loading here is what makes onScroll ignore further scrolls until the
                // request ends.
                mLoadingFooter.setState(LoadingFooter.State.Loading);

                break;
            case QUIT:
                // A request that quits with no rows shown falls back to the failure scene; if rows
                // are already shown, they stay visible.
                if(mAdapter.getCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    break;
                }

                break;

            case DONE:
                // Only a footer still in Loading is moved to Idle; a TheEnd state is kept, so
                // paging stays stopped.
                if(mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                break;
        }
    }
}
