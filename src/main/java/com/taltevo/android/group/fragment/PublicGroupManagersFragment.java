/*
 * Shows a group's managers as a paged list that can be scrolled, tapped and long-pressed. Listing
 * requests ask for members in role ids 5 and 4 and page forward with an anchor taken from each
 * response. A tap on another member opens a conversation with them, and a long press offers
 * removal of the admin role. Every request comes back through onRestComplete, onRestError or
 * onRestStateChanged, which route on the request id. The LoadingFooter state is shared by all of
 * them and keeps two listing requests from overlapping.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.group.adapter.ManagerListAdapter;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.ListMembersInRoleRequest;
import com.taltevo.android.rest.group.ResignAdminRoleRequest;
import com.taltevo.android.rest.group.RevokeAdminRoleRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInRoleCommand;
import com.taltevo.rest.group.ListMembersInRoleRestResponse;
import com.taltevo.rest.group.ResignAdminRoleCommand;
import com.taltevo.rest.group.RevokeAdminRoleCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also the callback for every request it sends, so the callbacks must tell
 * listing and removal apart by request id.
 */
public class PublicGroupManagersFragment extends BaseFragment implements RestCallback{

    /**
     * Key under which actionActivity stores the group id and parseArguments reads it back.
     */
    private static final String KEY_PUC_ID = "puc_id";

    /**
     * Id of the only entry in the long-press menu, checked again in OnMenuClick.
     */
    private static final int MENU_DIALOG_ITEM_DEL = 1;

    // 管理员列表
    private ArrayList<GroupMemberDTO> mManagers = new ArrayList<>();
    // 圈 id
    private long mPucId = 0;

    private ListView mListView;
    private ManagerListAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    /**
     * Null means the next listing request fetches the first page and replaces mManagers; otherwise
     * it holds the anchor from the last listing response.
     */
    private Long nextPageAnchor;

    // 超级管理员 uid
    private long mSuperUserId = 0;
    // 每个删除请求对应的成员
    private final Map<RestRequestBase, GroupMemberDTO> mDeletingMembers = new HashMap<>();

    /**
     * Both removal variants share NET_JOB_NET_DELETE_MANAGER, so mDeletingMembers, not the id,
     * tells which member a completed removal belongs to.
     */
    private static final int NET_JOB_GET_MANAGERS = 1;  // 获取管理员列表
    private static final int NET_JOB_NET_DELETE_MANAGER = 2;  // 删除管理员
    private GroupDTO mGroupDTO;
    private MenuDialog mMenuDialog;


    /**
     * Opens this fragment inside FragmentLaunch, named by its class, with the group id as an
     * extra.
     */
    public static void actionActivity(Context context, long pucId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PublicGroupManagersFragment.class.getName());
        intent.putExtra(KEY_PUC_ID, pucId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_container, container, false);
        // parseArguments runs here because initData, called later from onViewCreated, needs
        // mSuperUserId when it builds the adapter.
        parseArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void parseArguments() {
        mPucId = getArguments().getLong(KEY_PUC_ID);
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mPucId);
        // Falls back to 0 when the group is not in the cache or its creator uid is null; for
        // example, a cached group with creator 42 gives 42.
        mSuperUserId = mGroupDTO == null ? 0 : mGroupDTO.getCreatorUid() != null ? mGroupDTO.getCreatorUid() : 0;
        // Asks the activity to rebuild the options menu now that mGroupDTO is known, so
        // onCreateOptionsMenu sees it.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The invite action is inflated only when the cached creator uid equals the local user's
        // uid.
        if (mGroupDTO != null) {
            Long uid = mGroupDTO.getCreatorUid();
            if (uid != null && uid.longValue() == LocalPreferences.getUid(getActivity())) {
                inflater.inflate(R.menu.menu_manager_invite, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_manager_invite) {
            GroupManagerInviteFragment.actionActivity(getActivity(), mPucId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the anchor makes each resume reload from the first page and replace the list,
        // for example on return from the invite screen.
        nextPageAnchor = null;
        loadManagers();
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.list);
        setTitle("管理员");
    }

    private void initData() {
        // The adapter is built with mManagers and mSuperUserId, and every later change to
        // mManagers is followed by notifyDataSetChanged.
        mAdapter = new ManagerListAdapter(getActivity(), mManagers, mSuperUserId);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, and its state drives both the scroll loading and
        // the loadManagers guard.
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GroupMemberDTO member = mAdapter.getItem(position);

                if(null == member){
                    return;
                }

                if (null == member.getMemberId()) {
                    return;
                }

                // Tapping your own entry does nothing; any other member with an id opens a
                // conversation keyed by that member id.
                if (member.getMemberId().longValue() == LocalPreferences.getUid(getActivity())) {
                    return;
                }

                ConversationActivity.actionConversation(getActivity()
                        , 5
                        , member.getMemberId()
                        , false);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                final GroupMemberDTO member = mAdapter.getItem(position);

                if(null == member){
                    return true;
                }

                if (null == member.getMemberId()) {
                    return true;
                }

                // The menu list is built before the creator check, but a long press on the
                // creator's entry returns without showing it, and the event is still consumed.
                ArrayList<MenuDialogItem> list = new ArrayList<>();
                list.add(new MenuDialogItem(MENU_DIALOG_ITEM_DEL, getActivity().getString(R.string.dialog_delete_manager)));
                if(member.getMemberId().longValue() == mSuperUserId){
                    return true;
                }

                // A single dialog is created on the first long press and reused; only its listener
                // and menu are replaced each time.
                if(mMenuDialog == null) {
                    mMenuDialog = new MenuDialog(getActivity());
                    mMenuDialog.setTitleString(getActivity().getString(R.string.dialog_title_do));
                }
                // 每次重新设置监听，保证操作的是当前长按的成员
                mMenuDialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                    @Override
                    public void OnMenuClick(int RequestCode, MenuDialogItem item) {
                        if (item.id == MENU_DIALOG_ITEM_DEL) {
                            // Removing yourself sends a resign request, while removing someone
                            // else sends a revoke request for their id.
                            if(member.getMemberId().longValue() == LocalPreferences.getUid(getActivity())){
                                ResignAdminRole(member);
                            }else {
                                RevokeAdminRole(member);
                            }
                        }
                    }
                });
                mMenuDialog.setMenu(list);
                mMenuDialog.show();
                return true;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set true on touch scroll and false on idle, so scroll calls made before the user
            // touches the list never trigger a load.
            private boolean isUserOperation;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                switch (i){

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isUserOperation = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isUserOperation = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(!isUserOperation){
                    return;
                }

                // Loading and TheEnd both block a new page; Idle and Error let it through.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                    return;
                }

                if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // Loads only once the last row is visible; for example, first 3 + visible 7 = 10
                // is less than total 11, so it returns.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                if (totalItemCount == 0) {
                    return;
                }

                // Skips the case where the only rows are the header and footer views and no member
                // is shown.
                if (totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
                    return;
                }

                if (mAdapter.getCount() <= 0) {
                    return;
                }

                loadManagers();
            }
        });
    }

    /**
     * The Loading state is set by onRestStateChanged when a listing request starts running, so
     * this check keeps two page loads from overlapping.
     */
    private void loadManagers() {
        // 正在加载
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        ListMemberInRoleCommand cmd = new ListMemberInRoleCommand();
        cmd.setGroupId(mPucId);
        // The group id and these two role ids are sent on every page; the anchor is added only
        // when a later page is wanted.
        cmd.setRoleIds(Arrays.asList(5L, 4L));
        if(null != nextPageAnchor){
            cmd.setPageAnchor(nextPageAnchor);
        }
        ListMembersInRoleRequest request = new ListMembersInRoleRequest(getActivity(), cmd);
        request.setId(NET_JOB_GET_MANAGERS);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    /**
     * The resign command carries only the group id, with no user id, unlike the revoke command
     * below.
     */
    private void ResignAdminRole(GroupMemberDTO member) {
        ResignAdminRoleCommand cmd = new ResignAdminRoleCommand();
        cmd.setGroupId(mPucId);

        ResignAdminRoleRequest request = new ResignAdminRoleRequest(getActivity(), cmd);
        request.setId(NET_JOB_NET_DELETE_MANAGER);
        request.setRestCallback(this);
        // Records which member this request removes, so onRestComplete and onRestError can find it
        // by request.
        mDeletingMembers.put(request, member);

        executeRequest(request.call());
    }

    private void RevokeAdminRole(GroupMemberDTO member) {
        RevokeAdminRoleCommand cmd = new RevokeAdminRoleCommand();
        cmd.setGroupId(mPucId);
        cmd.setUserId(member.getMemberId());

        RevokeAdminRoleRequest request = new RevokeAdminRoleRequest(getActivity(), cmd);
        request.setId(NET_JOB_NET_DELETE_MANAGER);
        request.setRestCallback(this);
        mDeletingMembers.put(request, member);

        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request or response is ignored, and the lists stay unchanged.
        if (request == null) {
            return false;
        }

        if (response == null) {
            return false;
        }

        switch (request.getId()) {
            case NET_JOB_GET_MANAGERS:
                if (response != null) {
                    if (response instanceof ListMembersInRoleRestResponse) {
                        Long requestPageAnchor = null;
                        List<GroupMemberDTO> list = new ArrayList<>();
                        ListMemberCommandResponse cmdResponse = ((ListMembersInRoleRestResponse)response).getResponse();
                        if (null == cmdResponse) {
                        } else {
                            nextPageAnchor = cmdResponse.getNextPageAnchor();
                            list = cmdResponse.getMembers();
                        }

                        // The anchor is read back from the request itself; if it is null, or the
                        // request is of another type, the response is taken as a first page.
                        if (!(request instanceof ListMembersInRoleRequest)) {
                        } else {
                            requestPageAnchor = ((ListMembersInRoleRequest) request).getRequestPageAnchor();
                        }

                        // 没有传pageAnchor，刷新数据
                        if (null == requestPageAnchor) {
                            mManagers.clear();
                            mAdapter.notifyDataSetChanged();
                        }

                        // A null or empty member list adds nothing; after a refresh this leaves
                        // the list empty.
                        if (null == list) {
                        } else
                        if (list.size() <= 0) {
                        } else {
                            mManagers.addAll(list);

                            mAdapter.notifyDataSetChanged();
                        }

                        // With no next anchor the footer shows TheEnd, which stops further scroll
                        // loads until the next resume resets the anchor.
                        if (null == nextPageAnchor) {
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }
                break;
            case NET_JOB_NET_DELETE_MANAGER:
                // Takes the member out of the pending map and removes that same object from the
                // displayed list.
                mManagers.remove(mDeletingMembers.remove(request));
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        switch (request.getId()) {
            case NET_JOB_GET_MANAGERS:
                // Error does not block loadManagers, so the next qualifying scroll or resume
                // retries.
                mLoadingFooter.setState(LoadingFooter.State.Error);
                break;
            case NET_JOB_NET_DELETE_MANAGER:
                // On failure the pending entry is dropped and the member stays in the list.
                mDeletingMembers.remove(request);
                ToastManager.showToastShort(getActivity(), "删除管理员失败");
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only listing requests move the footer: RUNNING sets Loading, and DONE or QUIT set it
        // back to Idle.
        switch (state) {
            case RUNNING:
                if (request.getId() != NET_JOB_GET_MANAGERS) {
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() != NET_JOB_GET_MANAGERS) {
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                break;
            default:
                break;
        }
    }
}
