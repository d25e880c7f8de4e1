/*
 * Lists the user's active private groups from the local cache and lets the user create a new
 * private group and invite members to it. loadData fills the list through GroupCacheSupport. A
 * content notifier watches the entity and group cache URIs, and each change reloads the list after
 * a short delay on a main-thread handler. Creating a group runs in a fixed order: the menu opens a
 * multi-choose screen, its result fills the contact and apartment selections, an input dialog asks
 * for a name, a create request is sent, and on success invite requests go out by family and by
 * user. A shared counter of finished invite requests decides when both invite paths are done, and
 * then the group's conversation is opened.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.groups.adapter.NCListAdapter;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.sdk.widget.dialog.InputDialog;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrivateGroupListFragment extends BaseFragment implements ChangeNotifier.ContentListener, InputDialog.OnInputDialogListener {
    /**
     * parseArgument reads this key from the host activity's intent, and TYPE_NC is the default
     * when the extra is absent.
     */
    public static final String KEY_NC_TYPE = "key_nc_type"; //整型数据，包括{@link #TYPE_NC}

    /**
     * In the shown code both types load the same list, add the same footer and inflate the same
     * menu. They differ only on item click, where TYPE_NC also checks the group's privacy flag.
     */
    public static final int TYPE_NC = 1;
    public static final int TYPE_NC_FOR_MSG = 2;

    private static final String KEY_FROM_NC_ID = "key_from_nc_id";

    /**
     * Each request gets one of these ids, so the shared mRestCallBack can tell which call a
     * response or error belongs to.
     */
    private static final int NET_JOB_ID_NC_CREATE_GROUP = 1;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 2;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 3;

    private ListView mListview;
    private NCListAdapter mAdater;

    private ChangeNotifier mChangeNotifier;

    private int mActionType = TYPE_NC;
    @SuppressWarnings("unused")
    private long mFromNCId = 0;
    /**
     * Request code for ContactsMultiChooseActivity; onActivityResult handles only this code and
     * passes any other code to the superclass.
     */
    private static final int REQUEST_CODE_CREATE_GROUP = 1;

    /**
     * These hold the chooser's selection from onActivityResult until the create response arrives.
     * They are cleared when the dialog is cancelled or after the invite ids have been built.
     */
    private ArrayList<Contact> mSelectedContact;
    private ArrayList<ApartmentDTO> mSelectedApartment;

    /**
     * The adapter shares this list instance, so loadData refills it in place and must notify the
     * adapter after each change.
     */
    private ArrayList<GroupDTO> mNCList = new ArrayList<>();

    /**
     * Starts FragmentLaunch with this fragment's class name and the type as extras. The fragment
     * reads these extras from its activity's intent, not from fragment arguments.
     */
    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, type);
        context.startActivity(intent);
    }
    
    /**
     * Works like the overload above and also passes an id under KEY_FROM_NC_ID, which
     * parseArgument stores in mFromNCId.
     */
    public static void actionActivity(Context context, int type, long fromNCId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, type);
        intent.putExtra(KEY_FROM_NC_ID, fromNCId);
        context.startActivity(intent);
    }

    /**
     * The handler is bound to the thread that constructs the fragment and is used only to delay
     * and merge reloads.
     */
    private Handler mMainHandler = new Handler();
    
    /**
     * onContentDirty posts this runnable, and it calls loadData on the handler's thread.
     */
    private Runnable mReloadRunnable = new Runnable() {
        
        @Override
        public void run() {
            loadData();
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_nc_list, null);
        setTitle(R.string.ne_contact_nc);
        
        // parseArgument must run before the footer and menu branches below, because they all
        // depend on mActionType.
        parseArgument();
        
        mListview = (ListView) contentView.findViewById(R.id.list_nc);
        
        mAdater = new NCListAdapter(getActivity(), mNCList); // 设置各个Tab对应的Adapter
        
        mListview.setFastScrollEnabled(true);
        TextView blankFooterView = new TextView(getActivity());
        blankFooterView.setText(getString(R.string.blank_private_nc));
        blankFooterView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
        blankFooterView.setTextSize(14);
        blankFooterView.setPadding(20, 20, 20, 20);
        blankFooterView.setGravity(Gravity.CENTER);
        
        if (mActionType == TYPE_NC) { // 部落Tab
            // The third argument, false, makes the footer not selectable. Before KitKat, footers
            // had to be added before setAdapter, which is why this comes before the adapter is
            // set.
            mListview.addFooterView(blankFooterView, null, false);
        } else if (mActionType == TYPE_NC_FOR_MSG) {
            mListview.addFooterView(blankFooterView, null, false);
        }
        mListview.setAdapter(mAdater);
        mListview.setOnItemClickListener(mOnItemSelectedListener);
        
        // Registering here and unregistering in onDestroyView limits cache notices to the lifetime
        // of the view.
        registerContentListener();
        
        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This shows what is already cached. Any later change to the watched URIs, such as from
        // the started sync, reloads the list through onContentDirty.
        loadData();
        DataSync.startService(getActivity(), 1);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // 允许Fragment添加到菜单
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CREATE_GROUP:
                // When data is null, the fields keep any earlier selection for the check below.
                // Gson returns null for a null string, so a missing extra becomes an empty list in
                // the next lines.
                if (data != null) { // 选完联系人回调
                    String strSelectedList = data.getStringExtra("key_contact_choose_list"); // 获取Intent中的选中联系人列表
                    mSelectedContact = GsonHelper.newGson().fromJson(strSelectedList, new TypeToken<ArrayList<Contact>>() {}.getType()); // 实例化选中的联系人
                    String strSelectedApartList = data.getStringExtra("key_apartment_choose_list"); // 获取Intent中的选中门牌列表
                    mSelectedApartment = GsonHelper.newGson().fromJson(strSelectedApartList, new TypeToken<ArrayList<ApartmentDTO>>() {}.getType()); // 实例化选中的门牌
                    mSelectedContact = mSelectedContact == null ? new ArrayList<Contact>() : mSelectedContact;
                    mSelectedApartment = mSelectedApartment == null ? new ArrayList<ApartmentDTO>() : mSelectedApartment;
                }
                // The name dialog opens when at least one contact or apartment was chosen; for
                // example, 0 contacts and 2 apartments still open it.
                if ((mSelectedContact != null && mSelectedContact.size() != 0) || (mSelectedApartment != null && mSelectedApartment.size() != 0)){
                    showCreateGroupDialog(); // 选完联系人点击Done后弹出创建小组Modal
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        unregisterContentListener();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { // 菜单
        if (mActionType == TYPE_NC) { // 部落列表
            inflater.inflate(R.menu.menu_new, menu); // Tab=TYPE_NC的时候将menu_new添加到菜单
        } else if (mActionType == TYPE_NC_FOR_MSG) { // Tab=用户列表的时候
            inflater.inflate(R.menu.menu_new, menu); // Tab=TYPE_NC_FOR_MSG的时候将menu_new添加到菜单
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // 点击菜单项监听(关联上面onCreateOptionsMenu加载)
        // The new-group item returns true even when the access check fails, so it always counts as
        // handled.
        boolean consume = true;
        if (item.getItemId() == R.id.menu_new) { // 加号新建部落或讨论组
            switch (mActionType) { // 这里也有区分Tab=部落||Tab=用户列表
                case TYPE_NC:
                case TYPE_NC_FOR_MSG:
                    // The chooser opens only if AccessController.verify passes for Access.SERVICE.
                    if (AccessController.verify(getActivity(), Access.SERVICE)) {
                        ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_CODE_CREATE_GROUP);
                    }
                    break;
            }
        } else {
            consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    private void parseArgument() {
        Intent intent = getActivity().getIntent();
        mActionType = intent.getIntExtra(KEY_NC_TYPE, TYPE_NC);
        mFromNCId = intent.getLongExtra(KEY_FROM_NC_ID, 0);
    }

    private void loadData() {
        // The reload runnable can fire up to 200 ms after a change notice, when the fragment may
        // already be detached and getActivity can no longer serve the cache query.
        if (!isAdded()) {
            return;
        }

        // Clearing and re-adding keeps the same list instance that mAdater holds.
        mNCList.clear();
        if (mActionType == TYPE_NC) {
            mNCList.addAll(GroupCacheSupport.getActiveGroup(getActivity(), GroupPrivacy.PRIVATE));
        } else if (mActionType == TYPE_NC_FOR_MSG) {
            mNCList.addAll(GroupCacheSupport.getActiveGroup(getActivity(), GroupPrivacy.PRIVATE));
        }
        mAdater.notifyDataSetChanged();
    }

    private void registerContentListener() {
        // The notifier is built once and reused, so registering again after the view is recreated
        // does not create a second one.
        if (mChangeNotifier == null) {
            Uri[] uris = new Uri[] {CacheProvider.CacheUri.ENTITY, CacheProvider.CacheUri.CONTENT_NGROUP};
            mChangeNotifier = new ChangeNotifier(getActivity(), uris, this);
        }
        mChangeNotifier.register();
    }

    private void unregisterContentListener() {
        // Returns quietly if registration never happened.
        if (mChangeNotifier == null) {
            return;
        }
        mChangeNotifier.unregister();
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (getActivity() == null) {
            return;
        }
        // Removing the pending runnable before posting debounces bursts. For example, three
        // notices 50 ms apart give one loadData, 200 ms after the last notice.
        mMainHandler.removeCallbacks(mReloadRunnable);
        mMainHandler.postDelayed(mReloadRunnable, 200L);
    }
    
    private AdapterView.OnItemClickListener mOnItemSelectedListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupDTO group = mAdater.getItem(position);
            switch (mActionType) {
                case TYPE_NC: // 部落
                    // Under TYPE_NC only groups whose privacy flag matches PRIVATE open a
                    // conversation; under TYPE_NC_FOR_MSG every group does.
                    if (group.getPrivateFlag() == GroupPrivacy.PRIVATE.getCode()) { // 小组类型:私有
                        ConversationActivity.actionConversation(getActivity(), 2, group.getId()); // 打开群会话界面
                    } else {
                        ToastManager.showToastShort(getActivity(), "what's this?"); // 理论上collection没有数据
                    }
                    break;
                case TYPE_NC_FOR_MSG: // 用户列表
                    ConversationActivity.actionConversation(getActivity(), 2, group.getId()); // 打开群会话界面
                    break;
            }
        }
    };

    private void showCreateGroupDialog() {
        // Starts with empty text, and the dialog reports back through this fragment's onInputDone
        // or onInputCancel.
        InputDialog dialog = new InputDialog(getActivity(), getString(R.string.dialog_create_new_fg_title), getString(R.string.nc_name_input_hint), "", null, this);
        // A back-press cancel discards the selection, so the next chooser result starts fresh.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                mSelectedContact.clear();
                mSelectedApartment.clear();
            }
        });
        dialog.show();
    }

    @Override
    public void onInputDone(View dialogView, String text) { // Input Modal中Done回调
        // The new group is private and visible within the current community. The selection lists
        // stay untouched until the create response arrives.
        CreateGroupCommand cmd = new CreateGroupCommand();
        cmd.setName(text);
        cmd.setPrivateFlag(GroupPrivacy.PRIVATE.getCode());
        cmd.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
        cmd.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
        cmd.setNamespaceId(999985);
        CreateRequest createRequest = new CreateRequest(getActivity(), cmd); // 创建Group请求
        createRequest.setId(NET_JOB_ID_NC_CREATE_GROUP);
        createRequest.setRestCallback(mRestCallBack);
        // onRestStateChanged hides this progress once the create request reaches DONE or QUIT.
        showProgress();
        executeRequest(createRequest.call());
    }

    @Override
    public void onInputCancel(View dialogView) {
        mSelectedContact.clear();
        mSelectedApartment.clear();
    }

    public void inviteToJoinGroup(final long groupId, ArrayList<Contact> selectedContacts, ArrayList<ApartmentDTO> selectedApartments){
        // Reset before the invites, so checkFinishAddMember knows whether to show the apartment
        // hint for this creation.
        hasInviteApartment = false;
        // Null entries and null ids are skipped. Contacts give user ids and apartments give family
        // ids.
        List<Long> inviteUserList = new ArrayList<Long>();
        List<Long> inviteFamilyList = new ArrayList<Long>();
        for (Contact person : selectedContacts) {
            if(person == null){
                continue;
            } else {
                Long id = person.getId();
                if(id != null){
                    inviteUserList.add(id);
                }
            }
        }
        for (ApartmentDTO apartmentDTO : selectedApartments) {
            if(apartmentDTO == null){
                continue;
            } else {
                Long id = apartmentDTO.getFamilyId();
                if(id != null){
                    inviteFamilyList.add(id);
                }
            }
        }
        // The count is reset before any request is sent, so counts from an earlier creation don't
        // carry over.
        initAddMemberRequest();
        // Each path counts as finished at once when it has no ids, or later when its request
        // completes or fails. Example: 3 contacts and no apartments gives +1 here and +1 when the
        // user invite returns, for a total of 2.
        if(inviteFamilyList.size() > 0){
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId, inviteFamilyList);
        } else {
            addFinishedAddRequestCount();
        }
        // Family invites are sent before user invites. Responses may come back in either order,
        // because only the total count matters.
        if(inviteUserList.size() > 0){
            inviteToJoin(groupId, inviteUserList);
        } else {
            addFinishedAddRequestCount();
        }
    }

    /**
     * 邀请成员加入小组
     * @param groupId
     * @param userIds
     */
    public void inviteToJoin(long groupId, List<Long> userIds) {
        // The invitation text comes from a string resource. The callback reads the group id back
        // from this command to finish the count.
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        cmd.setGroupId(groupId);
        cmd.setInvitationText(getString(R.string.ng_invite_join));
        cmd.setUserIds(userIds);
        InviteToJoinRequest request = new InviteToJoinRequest(getActivity(), cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        request.setRestCallback(mRestCallBack);
        executeRequest(request.call());
    }

    /**
     * 邀请成员小组,通过家庭ID
     *
     * @param groupId
     * @param familyIds
     */
    public void inviteToJoinByFamily(long groupId, List<Long> familyIds) {
        // No invitation text is set here. The callback reads the group id from this command to
        // finish the count.
        InviteToJoinGroupByFamilyCommand cmd = new InviteToJoinGroupByFamilyCommand();
        cmd.setGroupId(groupId);
        cmd.setFamilyIds(familyIds);
        InviteToJoinByFamilyRequest request = new InviteToJoinByFamilyRequest(getActivity(), cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        request.setRestCallback(mRestCallBack);
        executeRequest(request.call());
    }

    /**
     * inviteToJoinGroup and the rest callback share this count, and initAddMemberRequest resets
     * it. mMaxAddRequestCount is 2, one for each invite path.
     */
    private int mFinishedAddRequestCount = 0;
    private boolean hasInviteApartment = false;
    private static final int mMaxAddRequestCount = 2;
    /**
     * Resetting and incrementing are synchronized on the fragment, while checkFinishAddMember
     * reads the count without that lock.
     */
    private synchronized void initAddMemberRequest(){
        mFinishedAddRequestCount = 0;
    }

    private synchronized void addFinishedAddRequestCount(){
        mFinishedAddRequestCount++;
    }

    /**
     * Runs after each invite request ends. With fewer than 2 finished it returns. Otherwise it
     * hides progress and either finishes at once, or, when families were invited, first shows a
     * single-button confirm whose confirmation finishes.
     */
    private void checkFinishAddMember(final long groupId) {
        if (mFinishedAddRequestCount < mMaxAddRequestCount) {
            return;
        } else {
            hideProgress();
            if (!hasInviteApartment) {
                finishCreateGroup(groupId);
            } else {
                ConfirmSingleDialog confirm = new ConfirmSingleDialog(getActivity(), getString(R.string.dialog_add_apartment_2_private_group_hint), new ConfirmSingleDialog.OnSingleConfirmed() {
                    @Override
                    public void onConfirmed() {
                        finishCreateGroup(groupId);
                    }
                });
                confirm.show();
            }
        }
    }

    /**
     * Shows a success toast and opens the new group's conversation, the same way a click on a list
     * row does.
     */
    private void finishCreateGroup(long groupId) {
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
        ConversationActivity.actionConversation(getActivity(), 2, groupId); // 打开群会话界面
    }

    /**
     * One callback serves all three request kinds and branches on the id set before each call.
     */
    private RestCallback mRestCallBack = new RestCallback() {

        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            switch (request.getId()) {
                case NET_JOB_ID_NC_CREATE_GROUP:
                    CreateRestResponse resp = (CreateRestResponse) response;
                    // A null group or a null id is shown as failure, and in that case the
                    // selection is kept.
                    GroupDTO newCreatedNC = resp.getResponse(); // 获取新建的小组
                    if (newCreatedNC == null) { // 请求失败
                        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
                    } else {
                        if (newCreatedNC.getId() != null) {
                            // inviteToJoinGroup reads both lists before returning, so clearing
                            // them afterwards does not affect the ids already gathered.
                            inviteToJoinGroup(newCreatedNC.getId(), mSelectedContact,mSelectedApartment);
                            mSelectedContact.clear();
                            mSelectedApartment.clear();
                        } else {
                            ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
                        }
                    }
                    
                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                    addFinishedAddRequestCount();
                    // The group id comes from the request's own command, so each response
                    // completes the count for its own group.
                    checkFinishAddMember(((InviteToJoinGroupCommand) request.getCommand()).getGroupId());
                    return true;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupByFamilyCommand) request.getCommand()).getGroupId());
                    return true;
            }
            return true;
        }
        
        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String message) {
            // A failed invite still counts toward the 2, so one failure does not stop completion.
            // A failed create has no branch here beyond the state change that hides progress.
            switch (request.getId()) {
                case NET_JOB_ID_NC_CREATE_GROUP:
                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupCommand) request.getCommand()).getGroupId());
                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupByFamilyCommand) request.getCommand()).getGroupId());
                    break;
                default:
                    break;
            }
            
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Progress is hidden on DONE and QUIT for every request kind, so the dialog also
            // closes after the create call, before the invites end.
            switch (state) {
                case DONE:
                case QUIT:
                    hideProgress();
                    break;

                default:
                    break;
            }
        }

    };
}
