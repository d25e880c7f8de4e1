/*
 * Shows the members of one group who hold role 7, loaded page by page, and opens a member's
 * profile when their row is tapped. onActivityCreated reads the group id and looks up the cached
 * group. initData then builds the adapter with a GroupHandler and requests the first page. Page
 * results come back through the RestCallback methods, which append to dataSet and set the
 * LoadingFooter's state. onScroll asks for the next page with mNextPageAnchor when a touch scroll
 * reaches the bottom, while invite results arrive on the handler and remove the invited user from
 * dataSet.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.group.GroupHandler;
import com.taltevo.android.group.adapter.GroupMemberListAdapter;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.group.InviteToBeAdminRequest;
import com.taltevo.android.rest.group.ListMembersInRoleRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.InviteToBeAdminCommand;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInRoleCommand;
import com.taltevo.rest.group.ListMembersInRoleRestResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 邀请管理员
 */
public class GroupManagerInviteFragment extends BaseFragment implements RestCallback, AbsListView.OnScrollListener {

    /**
     * Request id checked in the RestCallback methods to pick out member-list pages; invite results
     * on the handler use id 3 instead.
     */
    public final static int NET_ID_LOAD_GROUP_MEMBERS = 1;

    /**
     * The same key puts the group id on the launch intent and reads it back from the fragment
     * arguments.
     */
    private static final String KEY_UC_ID = "uc_id";

    /**
     * Launches FragmentLaunch, naming this class in the fragment-name extra and passing the group
     * id under KEY_UC_ID.
     */
    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", GroupManagerInviteFragment.class.getName());
        intent.putExtra(KEY_UC_ID, groupId);
        context.startActivity(intent);
    }

    private ListView mListView;
    GroupMemberListAdapter mAdapter;
    /**
     * Backing list shared by the adapter, the click listener and both result paths; pages append
     * to it, a successful invite removes from it, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<GroupMemberDTO> dataSet = new ArrayList<GroupMemberDTO>();
    private GroupHandler mGroupHandler;
    private LoadingFooter mLoadingFooter;

    private long mUcId;

    private GroupDTO mGroupDTO;

    /**
     * Anchor returned with the last page; null means there is no further page, which stops
     * onScroll. It starts null, so the first query sends no anchor.
     */
    private Long mNextPageAnchor;

    /** 是否是用户操作引发滑动 */
    private boolean isUserOperation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_container, container, false);
        mListView = (ListView) contentView.findViewById(R.id.list);
        setTitle(R.string.ng_invite_manager);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mUcId has to be set before initData, since the cache lookup and every query command use
        // it.
        mUcId = getArguments().getLong(KEY_UC_ID);
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mUcId);
        initData();
    }

    /**
     * Order matters here: prepare creates mGroupHandler before the adapter receives it, and the
     * footer is added before setAdapter, which older Android versions require for addFooterView.
     */
    private void initData() {
        //prepare handler
        prepare();

        mAdapter = new GroupMemberListAdapter(getActivity(),mGroupDTO, mGroupHandler,dataSet);
        mListView.setFastScrollEnabled(true);
        mLoadingFooter = new LoadingFooter(getActivity());
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mAdapter);

        //add listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataSet == null) {
                    return;
                }

                if (position < 0) {
                    return;
                }

                // No header view is added, so list positions map straight onto dataSet indices; a
                // position at or past dataSet.size() is the loading footer, and tapping it does
                // nothing.
                if (position >= dataSet.size()) {
                    return;
                }

                GroupMemberDTO dto = dataSet.get(position);
                if (dto == null) {
                    return;
                }

                if (dto.getMemberId() == null) {
                    return;
                }

                UserInfoActivity.actionActivity(getActivity(), dto.getMemberId());

            }
        });
        mListView.setOnScrollListener(this);

        //load data
        queryDataJob(null);
    }

    /**
     * Builds the handler passed to the adapter: its requests run through this fragment's
     * executeRequest and progress display, cancel and requestForResult do nothing, and only
     * results with id 3 are acted on.
     */
    private void prepare() {
        mGroupHandler = new GroupHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                InviteToBeAdminCommand inviteToBeAdminCommand;
                switch (request.getId()) {
                    case 3:
                        // The success toast appears before the request is checked, so it shows
                        // even when the list below can't be updated.
                        ToastManager.showToastShort(getActivity(), R.string.toast_invite_success);

                        if (request == null) {
                            return;
                        }

                        if (!(request instanceof InviteToBeAdminRequest)){
                            return;
                        }

                        InviteToBeAdminRequest inviteToBeAdminRequest = (InviteToBeAdminRequest) request;

                        if (inviteToBeAdminRequest.getCommand() == null) {
                            return;
                        }

                        inviteToBeAdminCommand = (InviteToBeAdminCommand) inviteToBeAdminRequest.getCommand();

                        // Finds the invited user by member id and drops that row; the break right
                        // after remove is required, since going on with a for-each over an
                        // ArrayList after removing from it throws ConcurrentModificationException.
                        for (GroupMemberDTO itemDto : dataSet) {
                            if (itemDto == null) {
                                continue;
                            }
                            if (itemDto.getMemberId() == null) {
                                continue;
                            }

                            if (itemDto.getMemberId().longValue() == inviteToBeAdminCommand.getUserId()) {
                                dataSet.remove(itemDto);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                switch (request.getId()) {
                    case 3:
                        // Only invite requests get a failure toast; any other id falls through and
                        // returns false.
                        ToastManager.showToastShort(getActivity(), R.string.toast_invite_fail);
                        return true;
                }
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent data, int id) {

            }
        };

    }



    /**
     * Builds a query for role 7 in this group: a null anchor asks for the first page, otherwise
     * the page after that anchor. Results come back to onRestComplete or onRestError under
     * NET_ID_LOAD_GROUP_MEMBERS.
     */
    private void queryDataJob(Long pageAnchor){
        ListMemberInRoleCommand queryCommand =new ListMemberInRoleCommand();
        queryCommand.setRoleIds(Arrays.asList(7L));

        queryCommand.setGroupId(mUcId);
        if(pageAnchor != null){
            queryCommand.setPageAnchor(pageAnchor);
        }



        ListMembersInRoleRequest request = new ListMembersInRoleRequest(getActivity(), queryCommand);
        request.setId(NET_ID_LOAD_GROUP_MEMBERS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void handleGroupMemberResult(RestResponseBase response) {
        if (response == null) {
            return;
        }
        List<GroupMemberDTO> membersList;

        if (response instanceof ListMembersInRoleRestResponse) {

            ListMembersInRoleRestResponse resultResponse = (ListMembersInRoleRestResponse) response;
            ListMemberCommandResponse listMemberCommandResponse = resultResponse.getResponse();
            if (listMemberCommandResponse == null) {
                return;
            }

            membersList = listMemberCommandResponse.getMembers();
            // The anchor is replaced even when the page holds no members, so an empty last page
            // with a null anchor still ends paging.
            mNextPageAnchor=listMemberCommandResponse.getNextPageAnchor();

            // Pages are appended after earlier rows, never replacing them.
            if (membersList != null && membersList.size() > 0) {
                dataSet.addAll(membersList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case NET_ID_LOAD_GROUP_MEMBERS:
                handleGroupMemberResult(response);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case NET_ID_LOAD_GROUP_MEMBERS:
                // Error is not one of the states that onScroll blocks, so the next touch scroll to
                // the bottom retries with the current anchor. After a failed first page the anchor
                // is still null, so no retry happens.
                mLoadingFooter.setState(LoadingFooter.State.Error);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows the spinner. DONE or QUIT sets TheEnd, and onScroll combines that state
        // with mNextPageAnchor to decide whether another page may be fetched.
        switch (restState) {
            case RUNNING:
                switch(request.getId()){
                    case NET_ID_LOAD_GROUP_MEMBERS:
                        mLoadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    default:
                        break;
                }
                break;
            case DONE:
            case QUIT:
                switch(request.getId()){
                    case NET_ID_LOAD_GROUP_MEMBERS:
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a finger-driven scroll counts as the user's. Fling and idle clear the flag, so onScroll
     * calls made while no finger is on the list, such as after notifyDataSetChanged, never start
     * loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                isUserOperation = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!isUserOperation){
            return;
        }
        // Skips while a page is in flight, and when the last request ended with no further anchor.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                || (mLoadingFooter.getState() == LoadingFooter.State.TheEnd && mNextPageAnchor == null)) {
            return;
        }
        // 判断是否滚动到底部
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            // Example: with firstVisibleItem 10, 5 visible rows and 16 total, 10 + 5 = 15 < 16, so
            // the bottom is not reached. With firstVisibleItem 11 the sum is 16 and the checks go
            // on.
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // 0 for head view, the last for  foot view
        if(totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()){
            // totalItemCount counts the footer, so with no members it is 0 headers + 1 footer = 1,
            // and an empty list never asks for more.
            return;
        }

        if (mAdapter.getCount() <= 0) {
            return;
        }

        if (mNextPageAnchor == null) {
            return;
        }

        // Requests the page after the last one received; the footer's Loading state then blocks
        // repeat calls until this request finishes.
        queryDataJob(mNextPageAnchor);
    }
}
