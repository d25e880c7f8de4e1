/*
 * Shows the active members of one private group as a paged list, and lets the viewer open a
 * member's profile or dial a member's phone. When the cached group's member role is 4, it also
 * offers a delete mode that revokes members after a confirm dialog. Every server call goes through
 * queryMember, delMember or the two invite methods, each tagged with a job id that the three REST
 * callbacks switch on. memberList is shared by the adapter, the click handlers and the paging
 * logic, and mNextPageAnchor decides whether a query reloads the first page or appends the next
 * one. Adding members runs a chooser activity, then up to two invite requests whose completions
 * are counted before the list is reloaded.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.group.GroupUtils;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.rest.group.RevokeMemberRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.group.RevokeGroupMemberCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, item-click, scroll and REST callback, so every handler reads and writes
 * the same fields below.
 */
public class PrivateGroupMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RestCallback, AbsListView.OnScrollListener {

    private Button addButton;
    private Button delButton;
    private ListView listView;
    private MyNGMemberAdapter adapter;

    /**
     * True while the list is in delete mode. The adapter reads it on each bind to swap the call
     * icon for a delete icon, and item clicks use it to choose between deleting and opening a
     * profile.
     */
    private boolean delMode;
    /**
     * Members loaded so far, in server page order. It is cleared only when a first-page response
     * arrives, so later pages are appended.
     */
    private ArrayList<GroupMemberDTO> memberList = new ArrayList<>();

    private final static String KEY_TARGET_GROUP_ID = "key_target_group_id";
    /**
     * Starts the generic FragmentLaunch host with this class name and the group id. The id is read
     * back from the fragment arguments under the same key in onActivityCreated.
     */
    public static void action(Context context, long groupId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupMemberFragment.class.getName());
        intent.putExtra(KEY_TARGET_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Job ids tag each request so the shared REST callbacks can tell which call finished.
     */
    private static final int NET_JOB_ID_NC_MEMBER_DELETE = 1;
    private static final int NET_JOB_ID_NC_QUERY_MEMBER = 2;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 3;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 4;

    private final static int REQUEST_ADD_MEMBER = 1;

    private GroupDTO mGroupDTO;
    private long mGroupId;
    private LoadingFooter mLoadingFooter;
    /**
     * Anchor for the next query. Null means the next query fetches the first page; after a
     * response it holds the server's next-page anchor, or null when there are no more pages.
     */
    private Long mNextPageAnchor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ng_member, container, false);
        mLoadingFooter = new LoadingFooter(getActivity());

        this.listView = (ListView) rootView.findViewById(R.id.fragment_ng_member_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        delButton = (Button)rootView.findViewById(R.id.fragment_ng_member_del);
        delButton.setOnClickListener(this);
        addButton = (Button)rootView.findViewById(R.id.fragment_ng_member_add);
        addButton.setOnClickListener(this);

        adapter = new MyNGMemberAdapter();

        // The footer is added before setAdapter, which older platform versions require for
        // footers. It shows the loading, idle, error or end state of paging.
        listView.addFooterView(mLoadingFooter.getView());
        listView.setAdapter(adapter);

        setTitle(getString(R.string.ng_all_members));
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The cached group decides the delete button. It stays visible only when the cached group
        // exists and its member role is 4; a missing group or a null role hides it, as does any
        // other role.
        mGroupId = getArguments().getLong(KEY_TARGET_GROUP_ID);
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
        if (mGroupDTO == null) {
            delButton.setVisibility(View.GONE);

        } else if(mGroupDTO.getMemberRole() == null){
            delButton.setVisibility(View.GONE);

        } else if (mGroupDTO.getMemberRole() == 4L) {
        } else {
            delButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the stored anchor. The first time it is null, so the first
        // page loads; on a later resume with a non-null anchor, the next page is appended instead
        // of reloading.
        queryMember();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_ng_member_del:
                // Toggles delete mode and hides the add button while deleting.
                // notifyDataSetChanged rebinds every row so each shows the matching icon.
                if (delMode) {
                    delMode = false;
                    delButton.setText("删除成员");
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    delMode = true;
                    delButton.setText("取消");
                    addButton.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fragment_ng_member_add:

                // Passes the ids of the members loaded so far to the chooser; the result arrives
                // in onActivityResult under REQUEST_ADD_MEMBER.
                ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_ADD_MEMBER, getAttachMemberIds());
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_ADD_MEMBER:
                    if (data != null){
                        // The chooser returns both selections as JSON strings. The TypeToken
                        // subclasses give Gson the ArrayList element types it needs to build
                        // Contact and ApartmentDTO lists.
                        String contactsDTOlistString = data.getStringExtra("key_contact_choose_list");
                        ArrayList<Contact> contactsDTOList = GsonHelper.newGson().fromJson(contactsDTOlistString, new ContactListToken(this).getType());

                        String apartmentListString = data.getStringExtra("key_apartment_choose_list");
                        ArrayList<ApartmentDTO> apartmentDTOList = GsonHelper.newGson().fromJson(apartmentListString, new ApartmentListToken(this).getType());

                        inviteToJoinGroup(mGroupId, contactsDTOList, apartmentDTOList);

                    }
                    break;
            }
        }
    }


    /**
     * Collects member ids as strings, skipping null entries and null ids. Only pages already
     * fetched are included, and an empty list is returned when nothing is loaded.
     */
    private ArrayList<String> getAttachMemberIds() {
        ArrayList<String> members = new ArrayList<>();
        if (memberList != null && memberList.size() > 0) {
            for (GroupMemberDTO memberDTO : memberList) {
                if (memberDTO != null && memberDTO.getMemberId() != null) {
                    members.add(memberDTO.getMemberId().toString());
                }
            }
        }
        return members;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is used directly as an index into memberList, matching the adapter, whose
        // rows map one to one to list entries.
        GroupMemberDTO memberDTO = memberList.get(position);
        if (null == memberDTO) {
            return;
        }

        if (null == memberDTO.getMemberId()) {
            return;
        }

        // In delete mode, a tap on the row whose member id equals the stored uid does nothing, and
        // any other row asks to delete. Outside delete mode, that own row opens the profile editor
        // and any other row opens that user's info screen.
        if (delMode) {

            if(memberDTO.getMemberId() == LocalPreferences.getUid(getActivity())){
                return;
            }
            deleteMember(memberDTO);
        } else {
            if(memberDTO.getMemberId() == LocalPreferences.getUid(getActivity())){
                MyProfileEditorActivity.actionActivity(getActivity());
                return;
            }
            UserInfoActivity.actionActivity(getActivity(), memberDTO.getMemberId());
        }
    }
    /**
     * Only the positive button calls delMember; the negative one just dismisses the dialog.
     */
    private void deleteMember(final GroupMemberDTO member) {
        AlertDialog alert  = new AlertDialog.Builder(getActivity()).setTitle(R.string.button_delete)
                .setMessage(R.string.dialog_delete_member_introduce)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delMember(member.getMemberId());
                    }
                })
                .create();
        alert.show();
    }

    /**
     * Sends a revoke for this group and user. The completion handler resets the anchor and reloads
     * from the first page, so the removed member disappears.
     */
    private void delMember(long userId) {
        RevokeGroupMemberCommand cmd = new RevokeGroupMemberCommand();
        cmd.setGroupId(mGroupId);
        cmd.setUserId(userId);
        RevokeMemberRequest req = new RevokeMemberRequest(getActivity(), cmd);
        req.setId(NET_JOB_ID_NC_MEMBER_DELETE);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    /**
     * Requests ACTIVE members starting at mNextPageAnchor. The anchor sent is kept on the request
     * and read back in onRestComplete to decide between replacing and appending.
     */
    private void queryMember() {
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(mGroupId);
        cmd.setPageAnchor(mNextPageAnchor);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());

        ListMembersInStatusRequest req = new ListMembersInStatusRequest(getActivity(), cmd);
        req.setId(NET_JOB_ID_NC_QUERY_MEMBER);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request == null)
            return false;

        switch (request.getId()) {
            case NET_JOB_ID_NC_MEMBER_DELETE:
                mNextPageAnchor = null;
                queryMember();
                return true;
            case NET_JOB_ID_NC_QUERY_MEMBER:
                // A null response leaves both the list and the footer as they are.
                if (response == null)
                    return true;
                // This is the anchor the request was sent with, not the current field. Null means
                // it was a first-page query, so old rows are dropped before the new page is added.
                // For example, after a delete the anchor is reset to null, so the reply clears the
                // list and then adds the fresh first page.
                Long anchor = ((ListMembersInStatusRequest) request).getRequestPageAnchor();
                if (anchor == null) {
                    memberList.clear();
                    adapter.notifyDataSetChanged();
                }

                ListMemberCommandResponse cmdResponse = ((ListMembersInStatusRestResponse) response).getResponse();
                if (cmdResponse != null && cmdResponse.getMembers() != null) {
                    memberList.addAll(cmdResponse.getMembers());
                    adapter.notifyDataSetChanged();
                }
                // A missing response body also ends paging. The footer goes to TheEnd so onScroll
                // stops asking for more, or back to Idle so the next scroll to the bottom loads
                // again.
                mNextPageAnchor = cmdResponse != null ? cmdResponse.getNextPageAnchor() : null;

                if (mNextPageAnchor == null) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }

                return true;
            // Invite completions only count toward the two-slot total and then break, so these
            // cases return false.
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER: {
                addFinishedAddRequestCount();
                checkFinishAddMember();
            }
            break;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:{
                addFinishedAddRequestCount();
                checkFinishAddMember();
            }
            break;

        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A failed query marks the footer Error. A failed invite still counts as finished, so one
        // failure does not block the reload after adding members.
        switch (request.getId()) {
            case NET_JOB_ID_NC_QUERY_MEMBER:
                mLoadingFooter.setState(LoadingFooter.State.Error);
                return true;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                addFinishedAddRequestCount();
                checkFinishAddMember();
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // IDEL is treated as the start signal: queries show the footer spinner, while other jobs
        // show the progress indicator. DONE and QUIT undo the same indicator.
        switch (state) {
            case RUNNING:
                break;
            case IDEL:
                if(request.getId() == NET_JOB_ID_NC_QUERY_MEMBER){
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                } else {
                    showProgress();
                }

                break;
            case DONE:
            case QUIT:
                if(request.getId() == NET_JOB_ID_NC_QUERY_MEMBER){
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    hideProgress();
                }
                break;
        }
    }



    /**
     * Binds memberList to rows. The footer is not counted, because the ListView adds it outside
     * this adapter.
     */
    private class MyNGMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList == null ? 0 : memberList.size();
        }

        @Override
        public Object getItem(int position) {

            if (position < 0)
                return null;
            if (position >= memberList.size())
                return null;

            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder;

            // Recycled rows reuse the ViewHolder kept in the tag, so the view lookups run once per
            // inflated row.
            if(convertView == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ng_member_hor_avatar_name, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            GroupMemberDTO bean = memberList.get(position);
            viewHolder.setData(bean);

            return view;
        }
    }

    /**
     * Holds one row's views and its current member. It is also the click listener for the call
     * area, so a tap acts on whichever member was bound last.
     */
    private class ViewHolder implements View.OnClickListener{
            NetworkImageView avatar;
            TextView phone;
            TextView dispaly;
            ImageView delete;
            View admin;
            RelativeLayout callLayout;
            ImageView imgCall;

        GroupMemberDTO bean;



        public ViewHolder(View convertView) {
            avatar = (NetworkImageView)convertView.findViewById(R.id.fragment_ng_member_hor_iv_avatar);
            phone = (TextView)convertView.findViewById(R.id.fragment_ng_member_hor_tv_address);
            dispaly = (TextView)convertView.findViewById(R.id.fragment_ng_member_hor_tv_display_name);
            delete = (ImageView)convertView.findViewById(R.id.fragment_ng_member_hor_iv_delete_member);
            admin = convertView.findViewById(R.id.fragment_ng_member_hor_iv_admin);
            callLayout = (RelativeLayout)convertView.findViewById(R.id.icon_call);
            imgCall = (ImageView)convertView.findViewById(R.id.img_call);
        }

        public void setData(GroupMemberDTO bean) {

            this.bean = bean;

            // A null member only blanks the name. The other views keep whatever a previous bind
            // set, and no listener is attached.
            if(this.bean == null){
                dispaly.setText("");

            } else {
                RequestManager.applyPortrait(avatar, R.drawable.default_avatar_person, bean.getMemberAvatarUrl());
                if(Utils.isNullString(bean.getMemberNickName())){
                    dispaly.setVisibility(View.GONE);
                } else {
                    dispaly.setText(bean.getMemberNickName());
                    dispaly.setVisibility(View.VISIBLE);
                }

                // In delete mode the call icon becomes invisible but keeps its space, and admins
                // get no delete icon.
                if (delMode) {
                    imgCall.setVisibility(View.INVISIBLE);
                    delete.setVisibility(GroupUtils.isAdmin(bean) ? View.GONE : View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                    imgCall.setVisibility(View.VISIBLE);
                }
                // The phone is shown and dialing enabled only when the privacy flag is present and
                // equals 0 and a number exists; a null flag counts as private. onClick reads
                // imgCall's enabled state to choose between dialing and a toast.
                if ((null != bean.getPhonePrivateFlag()) && bean.getPhonePrivateFlag() == 0
                        && !Utils.isNullString(bean.getCellPhone())) {
                    phone.setText(bean.getCellPhone());
                    phone.setVisibility(View.VISIBLE);
                    imgCall.setEnabled(true);
                } else {
                    phone.setVisibility(View.GONE);
                    imgCall.setEnabled(false);
                }
                admin.setVisibility(GroupUtils.isAdmin(bean)  ? View.VISIBLE : View.GONE);

            // Attached on every bind; the holder itself is the listener, so repeated calls just
            // set it again.
            setListener();
            }
        }

        private void setListener() {
            callLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.icon_call:
                    if (bean == null) {
                        return;
                    }
                    // In delete mode the call area acts as a delete button for non-admins, and
                    // admins are ignored. Otherwise an enabled icon opens the dialer with a tel:
                    // URI, without placing the call, and a disabled one shows a toast.
                    if (delMode) {
                        if (GroupUtils.isAdmin(bean)) {
                        } else {
                            deleteMember(bean);
                        }
                    }else {
                        if(imgCall.isEnabled()){
                            String url = "tel:" + bean.getCellPhone();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            ToastManager.showToastShort(getContext(), R.string.toast_private_group_unopen_phone);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Set by a touch scroll and cleared on idle or after a page request, so onScroll loads more
     * only during a user drag.
     */
    boolean isUserOperation = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


        // Loads the next page only when the user is scrolling, no load is running, paging has not
        // ended, the last row is on screen and an anchor exists. Example: first 10, visible 6 and
        // total 16 (footer included) gives 16, which is not below 16, so it proceeds.
        if (!isUserOperation)
        {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        if(mNextPageAnchor == null)
            return;
        
        if (adapter.getCount() > 0) {
            // Cleared before the request, so one drag triggers at most one query until the next
            // touch scroll.
            isUserOperation = false;
            queryMember();
        }
    }

    /**
     * True when the last invite batch included families; the reload then waits for the user to
     * confirm a hint dialog.
     */
    private boolean hasInviteApartment = false;

    /**
     * Splits the chooser picks into user ids and family ids, skipping nulls. Each kind either
     * sends one request or counts itself finished at once, so the counter needs two steps.
     * Example: three contacts and no apartments sends one user invite and counts the family slot
     * now; when that invite returns, the count reaches 2 and the list reloads. With both lists
     * empty the count reaches 2 here, but checkFinishAddMember is not called from this method.
     */
    public void inviteToJoinGroup(long groupId, ArrayList<Contact> membersList, ArrayList<ApartmentDTO> apartmentList){

        hasInviteApartment = false;
        List<Long> userIds = new ArrayList<>();
        List<Long> familyIds = new ArrayList<>();

        for (Contact member : membersList){
            if (null != member && null != member.getId()){
                userIds.add(member.getId());
            }
        }

        for (ApartmentDTO apartmentDTO : apartmentList){
            if (null != apartmentDTO && null != apartmentDTO.getFamilyId()){
                familyIds.add(apartmentDTO.getFamilyId());
            }
        }

        // Reset to zero before either slot of this batch is counted.
        initAddMemberRequest();
        if (userIds.size() > 0) {
            inviteToJoin(groupId, userIds);
        } else {
            addFinishedAddRequestCount();
        }
        if (familyIds.size() > 0) {
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId, familyIds);
        } else {
            addFinishedAddRequestCount();
        }
    }

    public void inviteToJoin(long groupId, List<Long> userIds) {
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        cmd.setGroupId(groupId);
        // Sends one request for all user ids with the localized invitation text. Its completion or
        // error counts one slot.
        cmd.setInvitationText(getString(R.string.ng_invite_join));
        cmd.setUserIds(userIds);

        InviteToJoinRequest req = new InviteToJoinRequest(getActivity(), cmd);
        req.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        req.setRestCallback(this);
        executeRequest(req.call());
    }


    public void inviteToJoinByFamily(long groupId, List<Long> familyIds) {
        InviteToJoinGroupByFamilyCommand cmd = new InviteToJoinGroupByFamilyCommand();
        cmd.setGroupId(groupId);
        // Invites whole families by id; no invitation text is set for this command.
        cmd.setFamilyIds(familyIds);

        InviteToJoinByFamilyRequest req = new InviteToJoinByFamilyRequest(getActivity(), cmd);
        req.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    /**
     * Two slots: one for the user invite and one for the family invite. Each is counted on
     * completion, on error or when skipped.
     */
    private static final int mMaxAddRequestCount = 2;
    private int mFinishedAddRequestCount = 0;
    private synchronized void initAddMemberRequest() {

        mFinishedAddRequestCount = 0;
    }
    private synchronized void addFinishedAddRequestCount() {

        mFinishedAddRequestCount++;
    }

    // Refreshes the member list once both invite steps (by user and by family) have finished.
    private void checkFinishAddMember(){
        // Returns until both slots are counted. Then it hides progress and reloads from the first
        // page, at once when no families were invited, or only after the hint dialog is confirmed.
        if (mFinishedAddRequestCount < mMaxAddRequestCount) {
            return;
        }
        hideProgress();
        if (!hasInviteApartment) {
            mNextPageAnchor = null;
            queryMember();
            return;
        }
        ConfirmSingleDialog dialog = new ConfirmSingleDialog(getActivity(),
                getString(R.string.dialog_add_apartment_2_private_group_hint),
                new ConfirmSingleDialog.OnSingleConfirmed() {
                    @Override
                    public void onConfirmed() {
                        mNextPageAnchor = null;
                        queryMember();
                    }
                });
        dialog.show();
    }

    /**
     * Subclassing TypeToken captures ArrayList<Contact> so Gson can read the generic type at
     * runtime. Being static, the class holds the fragment only through its explicit field.
     */
    private static class ContactListToken extends TypeToken<ArrayList<Contact>> {
        final PrivateGroupMemberFragment fragment;

        ContactListToken(PrivateGroupMemberFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Captures ArrayList<ApartmentDTO> in the same way for the apartment selection.
     */
    private static class ApartmentListToken extends TypeToken<ArrayList<ApartmentDTO>> {
        final PrivateGroupMemberFragment fragment;

        ApartmentListToken(PrivateGroupMemberFragment fragment) {
            this.fragment = fragment;
        }
    }
}
