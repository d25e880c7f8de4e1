/*
 * Shows a paged list of rental sites for one resource type, with an optional community filter
 * chosen from a spinner. onCreate reads the resource type and the community-filter flag from the
 * launching intent and builds the views. It then sends a community-list request, but only when the
 * flag equals NEED, and a first-page site request. Both requests report back through
 * onRestComplete, onRestError and onRestStateChanged, which tell them apart by request id. Paging
 * state lives in pageAnchor and isLoadingMore: a null anchor asks for the first page, whose
 * response clears the list. Pull-to-refresh, the retry view and a spinner selection all reset the
 * anchor and reload.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.ResourceDefaultPageAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.SpinnerAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.rest.RentalFindRentalSitesRequest;
import com.taltevo.android.vendor.widget.spinner.MaterialSpinner;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.common.RentalActionData;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommandResponse;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.techpark.rental.RentalOwnerType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 资源预定默认界面
 */
public class ResourceDefaultPageActivity extends BaseFragmentActivity implements RestCallback, SwipeRefreshLayout.OnRefreshListener, UiSceneView.OnUiSceneRetryListener, MaterialSpinner.OnItemSelectedListener, MaterialSpinner.OnNothingSelectedListener{

    private final static String TAG = ResourceDefaultPageActivity.class.getSimpleName();

    /**
     * Request ids set on each request and switched on in the three callbacks to route responses.
     */
    private final static int REST_LIST_COMMUNITIES_BY_NAMESPACE = 0;
    private final static int REST_FIND_RENTAL_SITES = 1;

    /**
     * Intent extra key for the serialized RentalActionData; actionActivity writes it and
     * parseArguments reads it back.
     */
    public static String KEY_RENTAL_ACTION_DATA = "key_rental_action_data";

    /**
     * Sent as the communityId of every site query. It is set to the current community when
     * filtering is needed, replaced on spinner selection, and cleared when the community list
     * response is null.
     */
    Long mCurrentCommunityId;//catch current spinner item id

    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    private MaterialSpinner mSpinner;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    LinearLayoutManager mLayoutManager;

    /**
     * Anchor of the next page to fetch; null means the first page. It is overwritten with the
     * next-page anchor of each successful response.
     */
    private Long pageAnchor = null;
    /**
     * True while a scroll-triggered page load is in flight, so that further idle scroll events do
     * not start a second one; DONE and QUIT reset it.
     */
    private boolean isLoadingMore;

    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    int lastVisibleItem;

    Long mResourceTypeId;

    private Byte mCommunityFilterFlag;

    /**
     * Backing list handed to mAdapter; every change here is followed by notifyDataSetChanged.
     */
    List<RentalSiteDTO> rentalSiteDTOs = new ArrayList<>();

    /**
     * Entry put at spinner position 0 to stand for all communities; only its name is set here.
     */
    private CommunityDTO mCommunityDTO;

    ResourceDefaultPageAdapter mAdapter;

    public static void actionActivity(Context context, String actionBartitle, RentalActionData rentalActionData) {
        Intent intent = new Intent(context, ResourceDefaultPageActivity.class);
        intent.putExtra("key_actionbar_title", actionBartitle);
        intent.putExtra(KEY_RENTAL_ACTION_DATA, rentalActionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_default_page);

        // Falls back to the default reservation title when no title was passed in.
        if (Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.title_resource_reservation);
        } else {
            setTitle(mActionBarTitle);
        }

        // Order matters: initView and initData both read mCommunityFilterFlag set by
        // parseArguments, initData needs mRecyclerView from initView, and the scroll listener
        // added by initListener uses mAdapter created in initData.
        parseArguments();
        initView();
        initData();
        initListener();
    }

    private void parseArguments() {
        if (getIntent().getSerializableExtra(KEY_RENTAL_ACTION_DATA) != null) {
            RentalActionData actionData = (RentalActionData) getIntent().getSerializableExtra(KEY_RENTAL_ACTION_DATA);
            if (actionData != null) {
                mResourceTypeId = actionData.getResourceTypeId();
                mCommunityFilterFlag = actionData.getCommunityFilterFlag();
            }
        }
    }

    private void initView() {
        mLayoutRoot = (FrameLayout) findViewById(R.id.frame_root);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mUiSceneView = new UiSceneView(this, mSwipeRefreshLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg(R.string.resource_reservation_empty_hint);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        mLayoutRoot.addView(mUiSceneView.getView());

        mSpinner = (MaterialSpinner) findViewById(R.id.spinner);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);


        // The spinner shows only when the flag equals NEED; a null flag or any other value hides
        // it.
        mSpinner.setVisibility( mCommunityFilterFlag == null ? View.GONE : (mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode() ? View.VISIBLE : View.GONE));
    }


    private void initListener() {
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setOnNothingSelectedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

                int position = vh.getLayoutPosition();
                // Positions outside the data list are ignored, such as -1 while no layout position
                // is known or a row the adapter shows beyond rentalSiteDTOs.
                if (position < 0 || position >= rentalSiteDTOs.size()) {
                    return;
                }
                RentalSiteDTO rentalSiteDTO = rentalSiteDTOs.get(position);
                // The chosen site is passed on as JSON, together with the resource type.
                ResourceReserveActivity.actionActivity(ResourceDefaultPageActivity.this, GsonHelper.toJson(rentalSiteDTO), mResourceTypeId);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops on the last adapter item; for example, with 10
                // items, lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount()) {

                    //剩最后一行再拉取数据
                    if (mAdapter.isStopLoadingMore() || isLoadingMore) {
                    } else {
                        // Set before sending, so the guard above blocks repeated idle events until
                        // the callback reports DONE or QUIT.
                        isLoadingMore = true;
                        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {

        mCommunityDTO = new CommunityDTO();
        mCommunityDTO.setName("全部");

        mAdapter = new ResourceDefaultPageAdapter(this, rentalSiteDTOs);
        mRecyclerView.setAdapter(mAdapter);

        // mCurrentCommunityId stays null, so the query is not filtered, unless the flag equals
        // NEED.
        if (mCommunityFilterFlag == null) {

        } else if (mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode()) {
            mCurrentCommunityId = EntityHelper.getCurrentCommunityId();
        }

        // The site request is sent straight away and does not wait for the community list.
        listCommunityByNamespace();

        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }

    private void listCommunityByNamespace() {
        if (mCommunityFilterFlag == null) {

        } else if (mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode()) {

            ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
            cmd.setNamespaceId(999985);

            ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(this, cmd);
            request.setId(REST_LIST_COMMUNITIES_BY_NAMESPACE);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * Builds a community-owned site query for the resource type at the current pageAnchor;
     * onRestComplete reads the anchor back from this command to tell a first page from a later
     * one.
     */
    final void findRentalSites(Long ownerId, Long communityId) {
        FindRentalSitesCommand cmd = new FindRentalSitesCommand();
        cmd.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(ownerId);
        cmd.setCommunityId(communityId);
        cmd.setResourceTypeId(mResourceTypeId);
        cmd.setAnchor(pageAnchor);
        RentalFindRentalSitesRequest request = new RentalFindRentalSitesRequest(this, cmd);
        request.setId(REST_FIND_RENTAL_SITES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reservation_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reservation_record) {
            ReservationRecordActivity.actionActivity(this, mResourceTypeId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_LIST_COMMUNITIES_BY_NAMESPACE:
                ListCommunityByNamespaceCommandResponse command = ((ListCommunityByNamespaceRestResponse) response).getResponse();
                // A null response hides the spinner, drops the community filter and reloads the
                // first page unfiltered through onRefresh.
                if (command != null) {
                    List<CommunityDTO> communityList = command.getCommunities();
                    // Puts the all-communities entry first, while the spinner text shows the
                    // current community's name.
                    communityList.add(0, mCommunityDTO);
                    SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(this, communityList);
                    mSpinner.setAdapter(mSpinnerAdapter);
                    mSpinner.setText(EntityHelper.getCurrentCommunityName());
                } else {
                    mSpinner.setVisibility(View.GONE);
                    mCurrentCommunityId = null;
                    onRefresh();
                }

                return true;
            case REST_FIND_RENTAL_SITES:

                // 如果为null 是第一页，则先清空
                if (((FindRentalSitesCommand) request.getCommand()).getAnchor() == null) {
                    rentalSiteDTOs.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (response == null) {

                } else if (!(response instanceof FindRentalSitesRestResponse)) {

                } else {
                    FindRentalSitesCommandResponse findCommandResponse = ((FindRentalSitesRestResponse) response).getResponse();
                    if (findCommandResponse == null) {

                    } else {
                        // A null next anchor tells the adapter to stop, which ends
                        // scroll-triggered loading until a reload.
                        pageAnchor = findCommandResponse.getNextPageAnchor();
                        mAdapter.setStopLoadingMore(pageAnchor == null);
                        // A null or empty page adds nothing, but the anchor above has still been
                        // updated.
                        if (!CollectionUtils.isNotEmpty(findCommandResponse.getRentalSites())) {

                        } else {
                            rentalSiteDTOs.addAll(findCommandResponse.getRentalSites());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }


                // The empty scene is considered only for a first page, and is shown when the
                // adapter reports one item or fewer.
                if (((FindRentalSitesCommand) request.getCommand()).getAnchor() != null) {

                } else {

                    if (mAdapter.getItemCount() > 1) {

                    } else {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }

                }

                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case REST_LIST_COMMUNITIES_BY_NAMESPACE:
                // Only the spinner is hidden; mCurrentCommunityId keeps its value, so later
                // queries still filter by it.
                mSpinner.setVisibility(View.GONE);
                break;
            case REST_FIND_RENTAL_SITES:

                mSwipeRefreshLayout.setRefreshing(false);
                // The failure scene replaces the view only when the adapter holds one item or
                // fewer; otherwise the loaded list stays on screen.
                if (mAdapter.getItemCount() > 1) {

                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only site requests drive the refresh indicator, the loading flag and the scene view.
        if (request.getId() != REST_FIND_RENTAL_SITES) {
            return;
        }

        switch (state) {

            case DONE:

                // A finished request re-enables load-more, stops the refresh spinner and shows the
                // list scene.
                isLoadingMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                break;
            case QUIT:

                // A quit request also re-enables load-more, but shows the failure scene when there
                // is nothing to display.
                isLoadingMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (mAdapter.getItemCount() > 1) {

                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPageFromRemote();
    }

    private void loadFirstPageFromRemote() {
        // Clearing the anchor makes the request a first page, so its response empties the list
        // before adding results.
        pageAnchor = null;
        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }

    @Override
    public void onUiSceneRetry() {
        loadFirstPageFromRemote();
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        CommunityDTO communityDTO = ((CommunityDTO) item);
        mCurrentCommunityId = communityDTO.getId();
        // Shows the refresh indicator while the newly filtered first page loads; DONE or QUIT
        // turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        pageAnchor = null;
        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }

    @Override
    public void onNothingSelected(MaterialSpinner parent) {

    }
}
