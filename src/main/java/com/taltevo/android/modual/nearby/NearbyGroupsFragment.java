/*
 * Shows a paged list of public groups near the device, optionally filtered by category, and lets
 * the user open a group, join one or start creating one. Loading runs through queryDataJob. While
 * either coordinate still holds the -1 sentinel, it first locates through MapHelper, falling back
 * to coordinates stored in preferences, then re-enters itself with page 1 and sends a
 * ListNearbyGroupsRequest. That request's answer reaches handleResult via onRestComplete. A local
 * broadcast and JoinGroupHandler both update the member status of listed groups, and an adapter
 * observer switches between the list and the empty view. The receiver lives from onViewCreated to
 * onDestroy, the observer from initAdapter to onDestroyView.
 */
package com.taltevo.android.modual.nearby;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.group.adapter.GroupAdapter;
import com.taltevo.android.group.fragment.CreatePublicGroupFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoForCreatorFragment;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.ListNearbyGroupsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.tools.Utils;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.services.DataSync;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.ListNearbyGroupCommandResponse;
import com.taltevo.rest.group.ListNearbyGroupsRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.ui.group.ListNearbyGroupBySceneCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

public class NearbyGroupsFragment extends BaseDiscoveryFragment<GroupDTO> implements RestCallback, View.OnClickListener {
    /***相应的id号**/
    private static final int NET_JOB_QUERY_NEARBY_NC_LIST = 1;
    private static final int REQUEST_CATEGORY = 1;
    /**
     * -1 marks "not located yet": queryDataJob calls locate while either coordinate is -1, and
     * onRefresh resets longitude to force a fresh fix.
     */
    private double longitude = -1;
    private double latitude = -1;
    private MapHelper mMapHelper;
    private Long mNextPageAnchor;
    /**
     * ALL_CATEGORY_ID means no filter, in which case the query command is sent without a category
     * id.
     */
    private long mCategoryId = CategoryChoosenFragment.ALL_CATEGORY_ID;
    private String mCategoryName;
    private ListNearbyGroupsRequest mListNearbyGroupsRequest;
    private RelativeLayout mBottomBar;
    private GroupHandler groupHandler;
    /**
     * Groups with a pending join; JoinGroupHandler looks here for the group named by a finished
     * subscribe request, marks it active and removes it.
     */
    List<GroupDTO> mGroups_currentRequestToJoin = new ArrayList<>();

    /**
     * Starts this fragment through FragmentLaunch, passing the "around" title string under
     * "key_actionbar_title".
     */
    public static void actionActivity(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_actionbar_title", context.getString(R.string.public_uc_around));
        FragmentLaunch.launch(context, NearbyGroupsFragment.class.getName(), bundle);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action string must match the one senders broadcast on group subscription changes, or
        // onReceive never runs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGroupStatusChangedReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.public_group_subcribe_status_changed"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGroupStatusChangedReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mGroupStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing groupId extra yields 0, which the groupId > 0 check below ignores; a
            // missing isSubscribed extra yields false and would mark the group inactive.
            long groupId = intent.getLongExtra("groupId", 0);
            boolean isSubscribed = intent.getBooleanExtra("isSubscribed", false);
            if (dataList == null){
                return;
            }

            if (groupId > 0) {
                for (GroupDTO groupDTO : dataList) {
                    if (groupDTO == null) {
                        continue;
                    }

                    // getId() is a boxed Long and the comparison below unboxes it, so null ids are
                    // skipped first.
                    if (groupDTO.getId() == null) {
                        continue;
                    }

                    // Only the first entry with a matching id is updated, then the loop stops;
                    // isSubscribed true sets ACTIVE, false sets INACTIVE.
                    if (groupDTO.getId() == groupId) {
                        byte memberStatus = isSubscribed ? GroupMemberStatus.ACTIVE.getCode() : GroupMemberStatus.INACTIVE.getCode();
                        groupDTO.setMemberStatus(memberStatus);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Assumes more pages exist before any response; handleResult later derives it from the
        // next page offset.
        hasNext = true;
        // MapHelper must exist before queryDataJob can call locate; onStop later stops it.
        mMapHelper = new MapHelper(getActivity());
    }

    @Override
    protected void parseArguments() {
        super.parseArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data leaves the category and list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_CATEGORY:
                        mCategoryId = data.getExtras().getLong("key_category_id");
                        mCategoryName = data.getExtras().getString("key_category_name");

                        if(mCategoryName != null){
                            // Picking the entry whose label equals the "all" target string clears
                            // the stored name.
                            if(mCategoryName.equals(getActivity().getString(R.string.topic_send_target_all))){
                                mCategoryName = null;
                            }
                        }
                        // A new category restarts at page 1 so handleResult clears the old list;
                        // coordinates are kept, so no new locate happens.
                        mPage = 1;
                        queryDataJob(mPage);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflated with no parent, then added to mLayoutBottom at full width; its create button is
        // routed to onClick.
        mBottomBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_create_interest_cycle, null);
        mBottomBar.findViewById(R.id.tv_new_public_group).setOnClickListener(this);
        mBottomBar.setGravity(Gravity.BOTTOM);
        mLayoutBottom.addView(mBottomBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvHint.setText(R.string.nearby_public_groups_empty_hint);
    }

    @Override
    protected void initAdapter() {
        // The join handler must exist before GroupAdapter is built, because the adapter receives
        // it.
        prepare();
        dataList = new ArrayList<>();
        mAdapter = new GroupAdapter(getActivity(), groupHandler, dataList);
        // Every change notification from the adapter then runs emptyCheck through
        // EmptyCheckObserver.
        mAdapter.registerDataSetObserver(dataSetObserver);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupDTO groupDTO = (GroupDTO) mListView.getItemAtPosition(position);
                // Groups whose creator uid equals the logged-in uid open the creator's info
                // screen; all others open the public info screen.
                if(groupDTO.getCreatorUid().longValue() == LocalPreferences.getUid(getActivity())){
                    PublicGroupInfoForCreatorFragment.actionActivity(getActivity(), groupDTO.getId());
                } else {
                    PublicGroupInfoFragment.action(getActivity(), groupDTO.getId());
                }
            }
        });
    }

    private void prepare() {
        groupHandler = new JoinGroupHandler(this, getActivity());
    }

    @Override
    protected void queryDataJob(int mPage) {
        super.queryDataJob(mPage);

        // Without coordinates the requested page is dropped: the locate callback always reloads
        // from page 1.
        if (longitude == -1 || latitude == -1) {
            locate();
            return;
        }

        //向服务器请求数据
        ListNearbyGroupBySceneCommand command = new ListNearbyGroupBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());

        // For example, choosing a category with id 7 sends categoryId 7; choosing "all" leaves the
        // command's category unset.
        if(mCategoryId == CategoryChoosenFragment.ALL_CATEGORY_ID){
            //全部分类默认为空,什么都不用做
        } else {
            command.setCategoryId(mCategoryId);
        }

        command.setLongitude(longitude);
        command.setLatitude(latitude);
        // The offset is the page number itself, with ten groups per page.
        command.setPageOffset(mPage);
        command.setPageSize(10);

        mListNearbyGroupsRequest = new ListNearbyGroupsRequest(getActivity(), command);
        mListNearbyGroupsRequest.setId(NET_JOB_QUERY_NEARBY_NC_LIST);
        mListNearbyGroupsRequest.setRestCallback(this);

        executeRequest(mListNearbyGroupsRequest.call());
    }

    private void locate() {
        // Location lookup has no REST state callback, so the footer is switched to loading here by
        // hand.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                // Only the listed locate type codes are taken as a usable fix; every other code
                // falls back to stored coordinates.
                switch (locationMsg.getLocateType()) {
                    case 61:
                    case 65:
                    case 66:
                    case 68:
                    case 161:
                        longitude = locationMsg.getLongitude();
                        latitude = locationMsg.getLatitude();
                        break;
                    default://定位失败时使用保存的经纬度
                        loadLocationFromPreference();
                        break;
                }

                // The fix or fallback has normally cleared the -1 sentinel, so this call goes on
                // to send the request.
                mPage = 1;
                queryDataJob(mPage);
            }
        });
    }

    private void loadLocationFromPreference() {
        // When detached, the coordinates stay as they were, so a still-unset -1 sends queryDataJob
        // back into locate.
        if (!isAdded()) {
            return;
        }

        String sLongitude = SharedPreferenceManager.getString(getActivity(), "longitude", "");
        String sLatitude = SharedPreferenceManager.getString(getActivity(), "latitude", "");

        // Missing stored values give 0,0, so the request still goes out instead of looping back
        // into locate.
        if (Utils.isNullString(sLongitude) || Utils.isNullString(sLatitude)) {
            longitude = 0;
            latitude = 0;
        } else {
            try {
                longitude = Double.parseDouble(sLongitude);
                latitude = Double.parseDouble(sLatitude);
                // A stored "-1" would parse to the sentinel and trigger another locate, so it
                // becomes 0.
                if (longitude == -1) {
                    longitude = 0;
                }
            } catch (NumberFormatException e) {
                longitude = 0;
                latitude = 0;
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The progress dialog and refresh spinner are cleared for any completed request before
        // dispatching by id.
        hideProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        switch (request.getId()) {
            case NET_JOB_QUERY_NEARBY_NC_LIST:
                // A null or wrongly typed response is ignored and the footer stays as it was.
                if (response == null || !(response instanceof ListNearbyGroupsRestResponse)) {
                    break;
                }

                handleResult((ListNearbyGroupsRequest) request, (ListNearbyGroupsRestResponse) response);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case NET_JOB_QUERY_NEARBY_NC_LIST:
                // The footer shows an error state; the list keeps whatever it already held.
                mLoadingFooter.setState(LoadingFooter.State.Error);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING sets the loading footer only for the nearby-list request, while DONE and QUIT
        // clear progress for any request.
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case NET_JOB_QUERY_NEARBY_NC_LIST:
                        mLoadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    default:
                        break;
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter_category, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_filter) {
            // Opens the category picker with the current category preselected; the choice comes
            // back in onActivityResult under REQUEST_CATEGORY.
            startActivityForResult(CategoryChoosenFragment.buildIntent(getActivity(), REQUEST_CATEGORY, 0, mCategoryId, true), REQUEST_CATEGORY);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_new_public_group) {
            // The host activity is finished after launching group creation, so going back does not
            // return to this list.
            CreatePublicGroupFragment.actionActivity(getActivity());
            getActivity().finish();
        }
    }

    private void handleResult(ListNearbyGroupsRequest request, ListNearbyGroupsRestResponse response) {
        if (isRefreshFromTop) {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }

        ListNearbyGroupCommandResponse rsp = response.getResponse();
        if (rsp == null)
            return;

        // A null next page offset means this was the last page.
        hasNext = rsp.getNextPageOffset() != null;
        // Page 1 replaces the list (refresh, new category, first locate), while later pages append
        // to it.
        if (request.getRequestPageNum() == 1){
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        List<GroupDTO> groups = rsp.getGroups();
        // Both a null and an empty group list mark the end of paging; only a non-empty list is
        // appended, with the footer back to idle.
        if(groups == null){
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else if(groups.size() != 0){
            dataList.addAll(groups);
            mAdapter.notifyDataSetChanged();
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        // An explicit check runs only when the request reports empty; otherwise
        // notifyDataSetChanged has already run emptyCheck through the observer.
        if (!request.isEmpty()) {
        } else {//空的情况
            emptyCheck();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting longitude alone is enough to make queryDataJob locate again; the page anchor
        // is cleared before the base refresh.
        longitude = -1;
        mNextPageAnchor = null;
        super.onRefresh();
    }

    final void emptyCheck() {
        // No view changes while the screen is finishing.
        if (isFinishing()) {
            return;
        }

        // A loading footer means a locate or request is still pending, so the empty view is not
        // shown yet.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Held in a field so the same instance registered in initAdapter can be unregistered in
     * onDestroyView.
     */
    private DataSetObserver dataSetObserver = new EmptyCheckObserver(this);

    @Override
    public void onDestroyView() {
        // The adapter is null if initAdapter never ran.
        if(mAdapter == null){

        } else {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The map helper is null if initData never ran.
        if (mMapHelper == null) {
            return;
        } else {
            mMapHelper.onStop();
        }
    }

    /**
     * Bridges GroupHandler to this fragment: its requests run through the fragment's
     * executeRequest and its progress uses the fragment's dialog. Cancel and requestForResult do
     * nothing, and onError returns false.
     */
    private static class JoinGroupHandler extends GroupHandler {

        final NearbyGroupsFragment fragment;

        JoinGroupHandler(NearbyGroupsFragment fragment, Activity context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void call(Request request) {
            this.fragment.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
        }

        @Override
        public void progressShow() {
            this.fragment.showProgress();
        }

        @Override
        public void progressHide() {
            this.fragment.hideProgress();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            int requestId = request.getId();
            switch (requestId) {
                case REST_SUBSCRIBE:
                    // The group id comes from the command the finished subscribe request carried.
                    RequestToJoinGroupCommand cmd = (RequestToJoinGroupCommand) request.getCommand();
                    // Mark the joined group as active and drop it from the nearby list
                    Iterator iterator = this.fragment.mGroups_currentRequestToJoin.iterator();
                    // Ids are compared by longValue so equal Long objects match; entries with a
                    // null id, or a command without a group id, are skipped.
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        GroupDTO dto = (GroupDTO) iterator.next();
                        if (dto.getId() == null) {
                        } else if (cmd.getGroupId() == null) {
                        } else if (dto.getId().longValue() != cmd.getGroupId().longValue()) {
                        } else {
                            dto.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
                            this.fragment.mAdapter.notifyDataSetInvalidated();
                            // Removing through the list and not the iterator is only allowed
                            // because the loop breaks right after, before the iterator is used
                            // again.
                            this.fragment.mGroups_currentRequestToJoin.remove(dto);
                            break;
                        }
                    }
                    this.fragment.mAdapter.notifyDataSetChanged();
                    // Starts a group sync so locally stored group data reflects the new
                    // membership.
                    DataSync.startService(this.fragment.getActivity(), DataSync.DS_SYNC_GROUPS);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String errorMsg) {
            return false;
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
        }
    }

    private static class EmptyCheckObserver extends DataSetObserver {

        final NearbyGroupsFragment fragment;

        EmptyCheckObserver(NearbyGroupsFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onChanged() {
            // Runs on every notifyDataSetChanged, switching between list and empty view.
            this.fragment.emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }
}
