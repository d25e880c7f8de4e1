/*
 * Shows the rentable sites of one resource type as a paged grid, and can narrow them to a single
 * community chosen from a drop-down. onCreate reads the resource type and community-filter flag
 * from the launch Intent, then builds the views, fires the first requests and wires listeners. The
 * activity is the RestCallback for both requests and tells them apart by request id. The site
 * list, page anchor and selected community id are shared by the request builder, the response
 * handler, the spinner listener and the retry listener.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.ResourceCustomPageAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.SpinnerAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.rest.RentalFindRentalSitesRequest;
import com.taltevo.android.vendor.widget.spinner.MaterialSpinner;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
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
 * 资源页面
 */

public class ResourceCustomPageActivity extends BaseFragmentActivity implements RestCallback, MaterialSpinner.OnItemSelectedListener,
        MaterialSpinner.OnNothingSelectedListener, UiSceneView.OnUiSceneRetryListener {
    private static final String TAG = ResourceCustomPageActivity.class.getSimpleName();

    /**
     * Request ids checked in every RestCallback method to tell the community-list response from
     * the site-list response.
     */
    private static final int REST_LIST_COMMUNITIES_BY_NAMESPACE = 0;
    private static final int REQUEST_FIND_RENTAL_SITES = 1;

    /**
     * Intent extra key for the serialized RentalActionData that actionActivity puts in and
     * parseArguments reads.
     */
    public static String KEY_RENTAL_ACTION_DATA = "key_rental_action_data";

    private MaterialSpinner mSpinner;
    private ViewPager mPager;
    private CyclicCirclePageIndicator mIndicator;
    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    private LinearLayout mContainer;

    private Long mResourceTypeId;
    /**
     * Compared with NormalFlag.NEED to decide whether the community spinner is shown and the
     * community list is fetched; null means no filtering.
     */
    private Byte mCommunityFilterFlag;

    private ResourceCustomPageAdapter mAdapter;

    /**
     * Community id sent as the site filter; it stays null unless filtering is on or the user picks
     * an entry.
     */
    private Long mCurrentCommunityId;
    private CommunityDTO mCommunityDTO;

    /**
     * Backing list shared with mAdapter, so it is changed in place and the adapter is notified
     * rather than given a new list.
     */
    private List<RentalSiteDTO> rentalSiteDTOs = new ArrayList<>();

    /**
     * Paging anchor for the next site request; null asks for the first page, and a null anchor on
     * a returned request is what makes the handler clear old results.
     */
    private Long pageAnchor = null;

    /**
     * Starts this screen with an action-bar title and the RentalActionData that carries the
     * resource type and filter flag.
     */
    public static void actionActivity(Context context, String title, RentalActionData rentalActionData){
        Intent intent = new Intent(context,ResourceCustomPageActivity.class);
        intent.putExtra("key_actionbar_title", title);
        intent.putExtra(KEY_RENTAL_ACTION_DATA, rentalActionData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_custom_page);
        if(Utils.isNullString(mActionBarTitle)){
            setTitle(R.string.title_resource_reservation);
        }else{
            setTitle(mActionBarTitle);
        }
        // parseArguments must run before initView and initData, because spinner visibility and
        // both requests depend on the flag and resource type it sets.
        parseArguments();
        initView();
        initData();
        initListener();
    }

    /**
     * Leaves both fields null when the extra is missing, which hides the spinner and sends a null
     * resource type.
     */
    private void parseArguments() {
        if (getIntent().getSerializableExtra(KEY_RENTAL_ACTION_DATA) != null) {
            RentalActionData extra = (RentalActionData) getIntent().getSerializableExtra(KEY_RENTAL_ACTION_DATA);
            if (extra != null) {
                mResourceTypeId= extra.getResourceTypeId() ;
                mCommunityFilterFlag = extra.getCommunityFilterFlag();
            }

        }
    }

    private void initView(){
        mContainer = (LinearLayout)findViewById(R.id.container);
        mLayoutRoot = (FrameLayout) findViewById(R.id.frame_root);
        // UiSceneView
        mUiSceneView = new UiSceneView(this, mContainer);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg(R.string.resource_reservation_empty_hint);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        mLayoutRoot.addView(mUiSceneView.getView());

        mSpinner = (MaterialSpinner)findViewById(R.id.spinner);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        // 只有需要按小区筛选时才显示选择小区的下拉框
        mSpinner.setVisibility(null == mCommunityFilterFlag ? View.GONE
                : mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode() ? View.VISIBLE : View.GONE);

    }

    private void initListener(){
        mSpinner.setOnItemSelectedListener(this);
        mSpinner.setOnNothingSelectedListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void initData(){
        // Placeholder entry for all communities, put at the top of the spinner list; its id is
        // never set here, so picking it passes that unset id as the filter.
        mCommunityDTO = new CommunityDTO();
        mCommunityDTO.setName("全部");

        mAdapter = new ResourceCustomPageAdapter(rentalSiteDTOs, mResourceTypeId);
        mPager.setAdapter(mAdapter);

        pageAnchor = null;

        //小区选择设置
        if (null == mCommunityFilterFlag) {
            //不按小区筛选

        } else if (mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode()) {
            //需要按小区筛选时，初始为当前小区
            mCurrentCommunityId = EntityHelper.getCurrentCommunityId();
        }

        // Both requests are sent together; the site list does not wait for the community list.
        listCommunityByNamespace();

        // The owner is always the user's current community, while the second argument is the
        // filter, which is null when filtering is off.
        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }

    private void listCommunityByNamespace() {

        if (null == mCommunityFilterFlag) {
            //不按小区筛选

        } else {
            //请求小区列表供下拉框选择
            if (mCommunityFilterFlag.byteValue() == NormalFlag.NEED.getCode()) {

                ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
                // Fixed namespace id for the community lookup.
                cmd.setNamespaceId(999985);
                ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(this, cmd);
                request.setId(REST_LIST_COMMUNITIES_BY_NAMESPACE);
                request.setRestCallback(this);
                executeRequest(request.call());
            }
        }
    }

    /**
     * Builds a community-owned site query for mResourceTypeId, starting from pageAnchor, and sends
     * it with this activity as its callback.
     */
    private void findRentalSites(Long ownerId, Long communityId){
        FindRentalSitesCommand findRentalSitesCommand = new FindRentalSitesCommand();
        findRentalSitesCommand.setOwnerType(RentalOwnerType.COMMUNITY.getCode());
        findRentalSitesCommand.setOwnerId(ownerId);
        findRentalSitesCommand.setCommunityId(communityId);
        findRentalSitesCommand.setResourceTypeId(mResourceTypeId);
        findRentalSitesCommand.setAnchor(pageAnchor);
        RentalFindRentalSitesRequest findRentalSitesRequest = new RentalFindRentalSitesRequest(this, findRentalSitesCommand);
        findRentalSitesRequest.setId(REQUEST_FIND_RENTAL_SITES);
        findRentalSitesRequest.setRestCallback(this);
        executeRequest(findRentalSitesRequest.call());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reservation_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reservation_record){
            // Opens the reservation records for the same resource type.
            ReservationRecordActivity.actionActivity(this, mResourceTypeId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case REST_LIST_COMMUNITIES_BY_NAMESPACE:
                ListCommunityByNamespaceRestResponse listCommunityByNamespaceRestResponse = (ListCommunityByNamespaceRestResponse) response;
                ListCommunityByNamespaceCommandResponse commandResponse = listCommunityByNamespaceRestResponse.getResponse();
                // On a missing payload the filter is given up: the spinner is hidden, the
                // community id is cleared and the sites are fetched again without it.
                if (null != commandResponse){
                    List<CommunityDTO> communityList = commandResponse.getCommunities();
                    // Inserts the all-communities placeholder at position 0, ahead of the returned
                    // communities.
                    communityList.add(0, mCommunityDTO);

                    mSpinner.setAdapter(new SpinnerAdapter(this, communityList));
                    // The label shows the current community's name, which matches the initial
                    // mCurrentCommunityId, not the placeholder at position 0.
                    mSpinner.setText(EntityHelper.getCurrentCommunityName());
                } else {
                    mSpinner.setVisibility(View.GONE);
                    mCurrentCommunityId = null;
                    onUiSceneRetry();
                }
                break;
            case REQUEST_FIND_RENTAL_SITES:
                // A request sent without an anchor is a fresh query, so earlier results are
                // dropped before new ones are added.
                if (((FindRentalSitesCommand)request.getCommand()).getAnchor() == null){
                    rentalSiteDTOs.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (response == null){
                    return true;
                }

                if (response instanceof FindRentalSitesRestResponse){
                    FindRentalSitesCommandResponse fcr =((FindRentalSitesRestResponse) response).getResponse();
                    if (fcr == null){
                        return true;
                    }
                    pageAnchor = fcr.getNextPageAnchor();
                    if (CollectionUtils.isNotEmpty(fcr.getRentalSites())){
                        rentalSiteDTOs.addAll(fcr.getRentalSites());
                        // Each pager page holds six sites, so the count rounds up; for example 13
                        // sites give 12 / 6 + 1 = 3 pages and 6 sites give 1 page. The list is
                        // known to be non-empty here, so the count is at least 1.
                        mIndicator.setCount((rentalSiteDTOs.size() - 1) / 6 + 1);
                        mIndicator.setViewPager(mPager, 0);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty page hides the grid and shows the empty-state message.
                        mContainer.setVisibility(View.GONE);
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // A failed community lookup only hides the spinner, while a failed site lookup shows the
        // loading-failed scene.
        switch (request.getId()){
            case REST_LIST_COMMUNITIES_BY_NAMESPACE:
                mSpinner.setVisibility(View.GONE);
                break;
            case REQUEST_FIND_RENTAL_SITES:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the site request drives the loading scene; the community request's state changes
        // are ignored.
        switch (request.getId()) {
            case REQUEST_FIND_RENTAL_SITES:
                switch (state) {
                    case DONE:
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                        break;
                    case QUIT:
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        CommunityDTO communityDTO = (CommunityDTO) item;
        mCurrentCommunityId = communityDTO.getId();
        pageAnchor = null;
        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }

    @Override
    public void onNothingSelected(MaterialSpinner view) {

    }

    @Override
    public void onUiSceneRetry() {
        findRentalSites(EntityHelper.getCurrentCommunityId(), mCurrentCommunityId);
    }
}
