/*
 * Shows the settings screen for one private group and sends every change the user makes to the
 * server. Loading happens in two parallel streams: the group record, fetched on create and on
 * retry, and the paged list of active members, fetched on every resume. Both land in
 * onRestComplete, which stores them in mGroupDTO and memberDTOList and then calls display() to
 * rebuild the views. User actions, such as renaming, changing the avatar, editing member settings,
 * inviting, removing, leaving or disbanding, each send one request tagged with a NET_JOB_ID
 * constant. The three callback methods switch on that tag to refresh, reload or leave the screen.
 * Avatar changes take two steps: a picture upload, then a group update that carries the uploaded
 * URL.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.groups.PrivateGroupMemberFragment;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.group.GroupUtils;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.DeleteByIdRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.rest.group.QuitAndTransferPrivilegeRequest;
import com.taltevo.android.rest.group.RevokeMemberRequest;
import com.taltevo.android.rest.group.UpdateGroupMemberRequest;
import com.taltevo.android.rest.group.UpdateRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.sdk.widget.dialog.InputDialog;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.DeleteGroupByIdCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberMuteNotificationFlag;
import com.taltevo.rest.group.GroupMemberPhonePrivacy;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.group.QuitAndTransferPrivilegeCommand;
import com.taltevo.rest.group.RevokeGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.group.UpdateGroupMemberRestResponse;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own REST callback, upload callback and retry listener, so every request it
 * starts reports back to the switch statements in this class.
 */
public class PrivateGroupMemberManagerActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback, UploadRestCallback, Constant, UiSceneView.OnUiSceneRetryListener {
    private static final String TAG = PrivateGroupMemberManagerActivity.class.getSimpleName();

    /**
     * Each request gets one of these ids through setId. onRestStateChanged, onRestError and
     * onRestComplete route their responses by id, so every request needs a distinct value.
     */
    private static final int NET_JOB_ID_NC_MEMBER_DELETE = 1;//删除成员
    private static final int NET_JOB_ID_NC_QUERY = 2;//查询群组
    private static final int NET_JOB_ID_NC_QUERY_MEMBER = 3;//查询成员
    private static final int NET_JOB_ID_NC_UPDATE_INFO = 4;//修改信息
    private static final int NET_JOB_ID_NC_LEAVE = 5;//退出群组
    private static final int NET_JOB_ID_NC_UPDATE_MEMBER_INFO = 6;//修改成员信息
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 7;//邀请用户
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 8;//邀请家庭
    private static final int NET_JOB_ID_NC_QUIT_AND_TRANSFER_PRIVILEGE = 9;//退出群组并移交权限
    private static final int NET_JOB_ID_NC_DELETE = 10;//删除群
    /**
     * One slot for each invite branch, users and families. Each branch either sends a request or
     * counts itself finished at once, so checkFinishAddMember always waits for exactly two
     * completions.
     */
    private static final int mMaxAddRequestCount = 2;

    /**
     * Intent extra holding the group id. initData reads it with a default of 0 when the extra is
     * missing.
     */
    public static final String KEY_NGROUP_ID = "key_ngroup_id";


    /**
     * Request codes that onActivityResult matches against: the contact chooser returns
     * REQUEST_ADD_MEMBER and the picture picker returns REQUEST_PORTRAIT.
     */
    private static final int REQUEST_ADD_MEMBER = 1;
    private static final int REQUEST_PORTRAIT = 0;

    /**
     * The only message the handler accepts. It makes the handler call display().
     */
    private static final int HANDLER_MESSAGE_REFRESH_VIEW = 1;

    /**
     * Ids of the avatar bottom-sheet items. AvatarListener compares item.id against them to choose
     * camera, album or nothing.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    /**
     * At most this many members appear inline. Above it, the "more" link and its divider become
     * visible.
     */
    private static final int MAX_DISPLAY_NGROUP_MEMBER_COUNT = 5;

    public static final int REQUEST_CODE_UPDATE_MEMBER_INFO = 3001;

    private FrameLayout mRootView;
    private View mContentView;
    private UiSceneView mUiSceneView;

    private CircleImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvUserNickname;
    private SwitchCompat mOpenPhone;
    private SwitchCompat mOpenMsg;
    private TextView mLlDeleteExit;
    private TextView mLlDisband;
    private LinearLayout mLlName;
    private LinearLayout mLlAvatar;
    private RelativeLayout mRlQrCode;
    private View mDividerAction;

    private long mGroupId;
    /**
     * Stays null until the cache or the server supplies the group. onClick ignores every tap while
     * it is null.
     */
    private GroupDTO mGroupDTO;
    /**
     * Built on the first creator tap and reused after that.
     */
    private BottomDialog avatarDialog;

    private LinearLayout mLlNGroupMember;
    private TextView mMoreNGroupMemberIcon;
    private FrameLayout mLlNGroupFunctions;

    /**
     * Holds members from every page fetched so far. It is cleared only when a first-page response
     * (null anchor) arrives, so later pages append to it.
     */
    private List<GroupMemberDTO> memberDTOList = new ArrayList<>();
    /**
     * The member page request sent most recently. Responses to older member requests are dropped.
     */
    private ListMembersInStatusRequest mLatestMemberRequest;

    /**
     * URL returned by the avatar upload. getUpdateGroupCommand sends it as the avatar once set.
     */
    private String portraitKey;
    /**
     * Delete mode for the inline member row. The minus button toggles it, and addNGroupFunctions
     * resets it when no member can be removed.
     */
    private boolean isMinusState = false;
    /**
     * Temp file the picture picker writes into. AvatarListener sets it and applyPortrait reads it.
     */
    private String picPath;
    private int mFinishedAddRequestCount = 0;	// records the number of finished add request.
    /**
     * Set when the latest invite included families. checkFinishAddMember then shows a notice
     * dialog before it refreshes the list.
     */
    private boolean hasInviteApartment  =false;

    /**
     * Starts the screen for the given group id without expecting a result.
     */
    public static void actionActivity(Context context, long groupId) {
        Intent intent = new Intent(context, PrivateGroupMemberManagerActivity.class);
        intent.putExtra(KEY_NGROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result. Leaving through home or back always sets RESULT_OK.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, long groupId){
        Intent intent = new Intent(activity, PrivateGroupMemberManagerActivity.class);
        intent.putExtra(KEY_NGROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ng_member_manager);

        // The views must exist before initData starts a request whose callback calls display().
        // Listeners come last, once every view field is assigned.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first member page each time the screen becomes visible, including on return
        // from the chooser, the profile screens or the full member list.
        queryNGMember(null);
    }

    private void initView() {
        //标题
        getSupportActionBar().setTitle(R.string.title_group_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mRootView = (FrameLayout) findViewById(R.id.layout_root);
        mContentView = findViewById(R.id.layout_content);
        // UiSceneView takes over the content view to show loading and failure states. Its retry
        // button calls onUiSceneRetry.
        mUiSceneView = new UiSceneView(this, mContentView);
        mUiSceneView.setOnRetryListener(this);
        if (mUiSceneView.getView() != null) {
            mRootView.addView(mUiSceneView.getView());
        }

        mLlNGroupMember = (LinearLayout) findViewById(R.id.ng_member_ll_ng_member);
        mMoreNGroupMemberIcon = (TextView) findViewById(R.id.ng_member_ll_ng_member_more);
        mLlNGroupFunctions = (FrameLayout) findViewById(R.id.ng_member_ll_ng_functions);

        //头像
        mLlAvatar = (LinearLayout) findViewById(R.id.ng_member_ll_avatar);
        mIvAvatar = (CircleImageView) findViewById(R.id.ng_member_iv_avatar);

        //名称
        mLlName = (LinearLayout) findViewById(R.id.ng_member_ll_name);
        mTvName = (TextView) findViewById(R.id.ng_member_tv_name);

        //二维码
        mRlQrCode = (RelativeLayout) findViewById(R.id.ng_member_rl_qrcode);

        //公开电话号码
        mOpenPhone = (SwitchCompat) findViewById(R.id.checkbox_open_phone);

        //消息免打扰
        mOpenMsg = (SwitchCompat) findViewById(R.id.checkbox_open_msg);
        
        //解散群组
        mLlDisband = (TextView) findViewById(R.id.tv_disband);

        //删除并退出
        mLlDeleteExit = (TextView) findViewById(R.id.tv_delete_and_exit);
        mDividerAction = findViewById(R.id.divider_action);

        //个人昵称
        mTvUserNickname = (TextView) findViewById(R.id.ng_member_tv_user_nickname);


    }

    private void initData() {
        // A missing extra gives id 0, and every request is then sent for group 0.
        mGroupId = getIntent().getLongExtra(KEY_NGROUP_ID, 0);

        if (mGroupDTO == null) {
            // The cached group lets taps work before the network answers. Nothing is drawn here;
            // display() runs only from callbacks.
            mGroupDTO = GroupCacheSupport.getByGroupId(this, mGroupId);
        }

        // Fetches the fresh group record. The result arrives in onRestComplete under
        // NET_JOB_ID_NC_QUERY.
        reloadNGroupBean();
    }

    private void initListener() {
        // The avatar image and the avatar row are separate targets: the image opens a viewer, the
        // row opens the change-avatar sheet.
        mIvAvatar.setOnClickListener(this);
        mLlAvatar.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mRlQrCode.setOnClickListener(this);
        mLlDeleteExit.setOnClickListener(this);
        mMoreNGroupMemberIcon.setOnClickListener(this);
        findViewById(R.id.ng_member_ll_user_nickname).setOnClickListener(this);
        findViewById(R.id.layout_open_phone).setOnClickListener(this);
        findViewById(R.id.layout_open_receive_msg).setOnClickListener(this);
        findViewById(R.id.tv_disband).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or picker returns another result code and is ignored completely.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_MEMBER:
                    if (data == null) {
                        return;
                    }
                    // The chooser returns its selections as JSON strings. A Gson TypeToken keeps
                    // the element types, so the lists hold Contact and ApartmentDTO objects.
                    String contactJson = data.getStringExtra("key_contact_choose_list");
                    Type listType = new TypeToken<ArrayList<Contact>>() {}.getType();
                    ArrayList<Contact> contactList = GsonHelper.newGson().fromJson(contactJson, listType);

                    String apartmentStr = data.getStringExtra("key_apartment_choose_list");
                    Type apartmentListType = new TypeToken<ArrayList<ApartmentDTO>>() {}.getType();
                    ArrayList<ApartmentDTO> apartmentList = GsonHelper.newGson().fromJson(apartmentStr, apartmentListType);
                    // Splits the selection into user and family invites and sends them.
                    inviteToJoinGroup(mGroupId, contactList, apartmentList);
                    break;
                case REQUEST_PORTRAIT:
                    // The picker has written the cropped image to picPath. applyPortrait uploads
                    // it, and that then triggers the group update.
                    applyPortrait();
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns RESULT_OK so a caller using actionActivityForResult can refresh its own
                // view.
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every action below needs the group record, so taps do nothing until it has loaded.
        if (mGroupDTO == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ng_member_iv_avatar:
                ImageViewerActivity.activeActivity(this, mGroupDTO.getAvatarUrl());
                break;
            case R.id.ng_member_ll_ng_member_more:
                PrivateGroupMemberFragment.action(this, mGroupId);
                break;
            case R.id.ng_member_ll_avatar:
                // Only the creator may change the avatar. A null creator id, or one that differs
                // from the stored local uid, ends the tap silently.
                if (mGroupDTO.getCreatorUid() == null) {
                    return;
                }
                if (mGroupDTO.getCreatorUid().longValue() != LocalPreferences.getUid(this)) {
                    return;
                }
                if (avatarDialog == null) {
                    ArrayList<BottomDialogItem> avatarItems = new ArrayList<>();
                    avatarItems.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
                    avatarItems.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
                    avatarItems.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                    avatarDialog = new BottomDialog(this, avatarItems, new AvatarListener());
                }
                avatarDialog.show();
                break;
            case R.id.ng_member_ll_name:
                if (mGroupDTO.getCreatorUid() == null) {
                    return;
                }
                if (mGroupDTO.getCreatorUid().longValue() != LocalPreferences.getUid(this)) {
                    return;
                }
                // The dialog is given mTvName. On confirm, the new text goes into that view first,
                // because uploadInfo builds its command from the view's text.
                InputDialog nameDialog = new InputDialog(this,
                        getString(R.string.nc_name),
                        getString(R.string.nc_name_input_hint),
                        mTvName.getText().toString(),
                        mTvName,
                        new InputDialog.OnInputDialogListener() {
                            @Override
                            public void onInputDone(View editTextView, String str) {
                                // Blank names are rejected with a toast, and the displayed name
                                // stays as it was.
                                if (Utils.isNullString(str)) {
                                    ToastManager.showToastShort(PrivateGroupMemberManagerActivity.this, R.string.toast_wrong_nickname );
                                    return;
                                }
                                mTvName.setText(str);
                                uploadInfo();
                            }
                            @Override
                            public void onInputCancel(View editTextView) {
                            }
                        });
                nameDialog.show();
                break;
            case R.id.ng_member_rl_qrcode:
                if (mGroupDTO == null) {
                    return;
                }
                // The QR payload is a GroupDetailActionData holding the group id, its private flag
                // and the current user as inviter. It is passed as toString() action data with the
                // GROUP_DETAILS action code.
                GroupDetailActionData groupDetailActionData = new GroupDetailActionData();
                groupDetailActionData.setGroupId(mGroupDTO.getId());
                groupDetailActionData.setPrivateFlag(mGroupDTO.getPrivateFlag());
                groupDetailActionData.setInviterId(LocalPreferences.getUid(this));
                QRCodePreviewActivity.action(this,
                        mGroupDTO.getName(),
                        mGroupDTO.getAvatarUrl(),
                        "",
                        null, ActionType.GROUP_DETAILS.getCode(),
                        groupDetailActionData.toString());
                break;
            case R.id.ng_member_ll_user_nickname:
                // Any member may set their own nickname. On confirm, the text view is updated and
                // then the whole member command is sent.
                InputDialog userNameDialog = new InputDialog(this,
                        getString(R.string.nc_user_nickname),
                        getString(R.string.nc_user_nickname_hint),
                        mTvUserNickname.getText().toString(),
                        mTvUserNickname,
                        new InputDialog.OnInputDialogListener() {
                            @Override
                            public void onInputDone(View editTextView, String str) {
                                if (Utils.isNullString(str)) {
                                    ToastManager.showToastShort(PrivateGroupMemberManagerActivity.this, R.string.toast_wrong_nickname);
                                    return;
                                }
                                mTvUserNickname.setText(str);
                                updateGroupMember();
                            }

                            @Override
                            public void onInputCancel(View editTextView) {
                            }
                        });
                userNameDialog.show();
                break;
            case R.id.layout_open_phone:
                // The switch flips before the request is built, because
                // getUpdateGroupMemberCommand reads the switch state. If the request fails,
                // onRestError calls display(), which sets the switch back from mGroupDTO.
                mOpenPhone.setChecked(!mOpenPhone.isChecked() ? true : false);
                updateGroupMember();
                break;
            case R.id.layout_open_receive_msg:
                mOpenMsg.setChecked(!mOpenMsg.isChecked() ? true : false);
                updateGroupMember();
                break;
            case R.id.tv_delete_and_exit:
                confirmToDeleteAndExitGroup();
                break;
            case R.id.tv_disband:
                confirmToDisbandGroup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        reloadNGroupBean();
    }

    /**
     * Handles the change-avatar sheet. Camera and album both send the result to REQUEST_PORTRAIT
     * with the same target file.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            if (item.id == INDEX_CANCEL) {
                return;
            }

            // A timestamp in the name gives each attempt a new temp file. picPath records it for
            // applyPortrait.
            String filePath = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg").toString();
            picPath=filePath;
            if (item.id == INDEX_CAMERA) {
                // Asks the picker for a 400 by 400 image.
                PicturePicker.action(PrivateGroupMemberManagerActivity.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, filePath);
            } else if (item.id == INDEX_ALBUM) {
                PicturePicker.action(PrivateGroupMemberManagerActivity.this, REQUEST_PORTRAIT, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, filePath);
            }
        }
    }

    /**
     * 刷新页面
     */
    private void display() {
        // Rebuilds every view from mGroupDTO and memberDTOList. Without a group there is nothing
        // to draw.
        if (mGroupDTO == null) {
            return;
        }
        // The placeholder background comes from the group id modulo the array length. For example,
        // id 12 with 5 entries picks index 2.
        RequestManager.applyPortrait(mIvAvatar, BACKGROUNDS[mGroupDTO.getId().intValue() % BACKGROUNDS.length], R.drawable.default_avatar_private_group, mGroupDTO.getAvatarUrl());
        mTvName.setText(mGroupDTO.getName());
        // 显示昵称
        if(Utils.isNullString(mGroupDTO.getMemberNickName())){
            //查看是否有User数据
            UserInfo user = UserCacheSupport.get(this);
            if(user!=null){
                if(user.getNickName()!=null){
                    mTvUserNickname.setText(user.getNickName());
                }
            }
        }else{
            mTvUserNickname.setText(mGroupDTO.getMemberNickName());
        }
        // The phone switch is on only when the flag equals PUBLIC's code, and the mute switch only
        // when it equals MUTE's code. A null flag counts as off.
        mOpenPhone.setChecked(mGroupDTO.getPhonePrivateFlag()==null ? false : (mGroupDTO.getPhonePrivateFlag().intValue()==GroupMemberPhonePrivacy.PUBLIC.getCode()) ? true :false);
        mOpenMsg.setChecked(mGroupDTO.getMuteNotificationFlag()==null ? false : (mGroupDTO.getMuteNotificationFlag().intValue()==GroupMemberMuteNotificationFlag.MUTE.getCode()) ? true :false);

        //添加群成员
        addNGroupMember();

        //添加加减功能
        addNGroupFunctions();
        // 管理员才能解散群组
        if (GroupUtils.isAdmin(mGroupDTO)) {
            mLlDisband.setVisibility(View.VISIBLE);
            mDividerAction.setVisibility(View.VISIBLE);
        }else{
            mLlDisband.setVisibility(View.GONE);
            mDividerAction.setVisibility(View.GONE);
        }
        // With one member or fewer, leave-and-delete is hidden. This check runs after the admin
        // check, so it hides the divider even for an admin.
        if(memberDTOList==null || memberDTOList.size() <=1){
            mDividerAction.setVisibility(View.GONE);
            mLlDeleteExit.setVisibility(View.GONE);
        }else{
            mLlDeleteExit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the inline member row. It always clears the row first, so an empty list leaves it
     * blank without touching the "more" link.
     */
    final void addNGroupMember() {
        mLlNGroupMember.removeAllViews();
        if (null == memberDTOList || memberDTOList.size() == 0) {
            return;
        }

        // The label shows the full member count, while the row shows at most five. For example,
        // with 8 members the label carries 8, becomes visible, and five avatars are drawn.
        mMoreNGroupMemberIcon.setText(getString(R.string.nc_show_more, memberDTOList.size()));
        mMoreNGroupMemberIcon.setVisibility(memberDTOList.size() > MAX_DISPLAY_NGROUP_MEMBER_COUNT ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_member_more).setVisibility(memberDTOList.size() > MAX_DISPLAY_NGROUP_MEMBER_COUNT ? View.VISIBLE : View.GONE);
        // i and index advance together, so the loop renders entries 0 up to min(size, 5) - 1, in
        // list order.
        for (int i = 0, index = 0, maxCount = Math.min(memberDTOList.size(), MAX_DISPLAY_NGROUP_MEMBER_COUNT); i < maxCount && index < maxCount; index++) {
            final GroupMemberDTO memberDTO = memberDTOList.get(i);
            i++;
            FrameLayout memberView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.fragment_ng_member_hor_avatar_name, mLlNGroupMember, false);
            CircleImageView avatarImageView = (CircleImageView) memberView.findViewById(R.id.fragment_ng_member_hor_iv_avatar);
            TextView phoneTextView = (TextView) memberView.findViewById(R.id.fragment_ng_member_hor_tv_address);
            TextView tvDisplayName = (TextView) memberView.findViewById(R.id.fragment_ng_member_hor_tv_display_name);
            final ImageView deleteImageView = (ImageView) memberView.findViewById(R.id.fragment_ng_member_hor_iv_delete_member);
            final RelativeLayout iconCallLayout = (RelativeLayout) memberView.findViewById(R.id.icon_call);
            final ImageView imgCall = (ImageView) memberView.findViewById(R.id.img_call);

            RequestManager.applyPortrait(avatarImageView, BACKGROUNDS[memberDTO.getId().intValue() % BACKGROUNDS.length], R.drawable.default_avatar_person, memberDTO.getMemberAvatarUrl());
            // The phone number is shown, and dialling enabled, only when the member's flag is
            // exactly 0 and a cell phone is present. The click listener below reads imgCall's
            // enabled state to decide whether to dial.
            if (memberDTO.getPhonePrivateFlag() == null || memberDTO.getPhonePrivateFlag() != 0 || Utils.isNullString(memberDTO.getCellPhone())) {
                phoneTextView.setVisibility(View.GONE);
                imgCall.setEnabled(false);
            } else {
                phoneTextView.setText(memberDTO.getCellPhone());
                phoneTextView.setVisibility(View.VISIBLE);
                imgCall.setEnabled(true);
            }

            // A nickname is trimmed before display. A blank nickname hides the label.
            if(Utils.isNullString(memberDTO.getMemberNickName())){
                tvDisplayName.setVisibility(View.GONE);
            }else{
                tvDisplayName.setText(memberDTO.getMemberNickName().trim());
                tvDisplayName.setVisibility(View.VISIBLE);
            }

            // The weight of 1 makes the avatars share the row width evenly.
            mLlNGroupMember.addView(memberView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            //首先判断是否是管理员，管理员不能被删除
            if(GroupUtils.isAdmin(memberDTO)){
                deleteImageView.setVisibility(View.GONE);
                imgCall.setVisibility(View.VISIBLE);
            }else{
                imgCall.setVisibility(isMinusState?View.GONE:View.VISIBLE);
                deleteImageView.setVisibility(isMinusState ? (i > 0 ? View.VISIBLE : View.GONE) : View.GONE);
            }
            //管理员标记显示
            View iv_admin = memberView.findViewById(R.id.fragment_ng_member_hor_iv_admin);
            iv_admin.setVisibility(GroupUtils.isAdmin(memberDTO)?View.VISIBLE:View.GONE);
            // Tapping your own entry opens the profile editor; tapping anyone else opens their
            // user info. Entries without a member id ignore taps.
            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGroupDTO == null) {
                        return;
                    }
                    if (memberDTO.getMemberId() == null) {
                        return;
                    }
                    if (memberDTO.getMemberId().longValue() == LocalPreferences.getUid(PrivateGroupMemberManagerActivity.this)) {
                        // 自己，进入“编辑个人信息”页面
                        MyProfileEditorActivity.actionActivity(PrivateGroupMemberManagerActivity.this);
                    } else {
                        UserInfoActivity.actionActivity(PrivateGroupMemberManagerActivity.this, memberDTO.getMemberId());
                    }
                }
            });
            // The row position is captured for the delete dialog, which uses it to pick the entry
            // from memberDTOList.
            final int position = index;
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteMember(position);
                }
            });
            //添加电话拨打功能
           iconCallLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // A disabled call icon means the number is hidden or missing, so the tap shows
                   // a toast instead of opening the dialler.
                   if(imgCall.isEnabled()){
                       String rs = "tel:" + memberDTO.getCellPhone();
                       Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(rs));
                       startActivity(intent);
                   }else{
                       ToastManager.showToastShort(PrivateGroupMemberManagerActivity.this, R.string.toast_private_group_unopen_phone);
                   }
               }
           });

        }

    }

    /**
     * Rebuilds the add and remove buttons on each display(). Everyone can add; removing is limited
     * as shown below.
     */
    private void addNGroupFunctions() {
        mLlNGroupFunctions.removeAllViews();

        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_ng_member_hor_image, null);
        LinearLayout deleteMemberLinearLayout = (LinearLayout) linearlayout.findViewById(R.id.fragment_ng_member_hor_ll_delete);
        LinearLayout addMemberLinearLayout = (LinearLayout) linearlayout.findViewById(R.id.fragment_ng_member_hor_ll_add);
        View divider = linearlayout.findViewById(R.id.fragment_ng_member_hor_v_divider);
        //判断此时是不是管理员进入，如果不是则隐藏删除功能
        if(!GroupUtils.isAdmin(mGroupDTO)){
            deleteMemberLinearLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // An empty list, or a list holding only the admin, leaves nobody to remove. The button is
        // hidden and delete mode is forced off, so the row's delete icons disappear.
        if (memberDTOList == null || memberDTOList.size() == 0 || (memberDTOList != null && memberDTOList.size() == 1 && GroupUtils.isAdmin(memberDTOList.get(0)) )) {
            deleteMemberLinearLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            isMinusState = false;
        }

        addMemberLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加人
                ContactsMultiChooseActivity.actionActivityForResult(PrivateGroupMemberManagerActivity.this, REQUEST_ADD_MEMBER, getAttachMemberIds());
            }
        });
        deleteMemberLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 改变isMinusState状态，
                isMinusState = isMinusState ? false : true;
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_VIEW);
            }
        });

        mLlNGroupFunctions.addView(linearlayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

    }

    /**
     * Collects member ids as strings from memberDTOList. Null entries and null ids are skipped,
     * and a null or empty list gives an empty result.
     */
    private ArrayList<String> getAttachMemberIds() {
        ArrayList<String> ids = new ArrayList<String>();

        if(memberDTOList == null){
            return ids;
        }
        if(memberDTOList.size() <= 0){
            return ids;
        }
        Iterator<GroupMemberDTO> iterator = memberDTOList.iterator();
        while (iterator.hasNext()){
            GroupMemberDTO memberDTO = iterator.next();
            if(memberDTO == null){
                continue;
            }
            if(memberDTO.getMemberId() == null){
                continue;
            }
            ids.add(memberDTO.getMemberId().toString());
        }
        return ids;
    }

    /**
     * Asks for confirmation, then revokes the member at the given position in memberDTOList. The
     * bounds checks skip the request when the list has changed size since the row was drawn.
     */
    private void deleteMember(final int position) {
        hideProgress();
        AlertDialog dialog = new AlertDialog.Builder(PrivateGroupMemberManagerActivity.this)
                .setTitle(R.string.button_delete)
                .setMessage(R.string.dialog_delete_member_introduce)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (memberDTOList == null) {
                            return;
                        }
                        if (position < 0) {
                            return;
                        }

                        if (position < memberDTOList.size()) {
                            showProgress();

                            RevokeGroupMemberCommand cmd = new RevokeGroupMemberCommand();
                            // A null entry sends user id 0.
                            cmd.setUserId(memberDTOList.get(position) == null ? 0 : memberDTOList.get(position).getMemberId());
                            cmd.setGroupId(mGroupId);
                            RevokeMemberRequest request = new RevokeMemberRequest(PrivateGroupMemberManagerActivity.this, cmd);
                            request.setId(NET_JOB_ID_NC_MEMBER_DELETE);
                            request.setRestCallback(PrivateGroupMemberManagerActivity.this);
                            executeRequest(request.call());
                        }
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Requests one page of ACTIVE members. A null anchor means the first page; onRestComplete
     * follows each next-page anchor until none is returned.
     */
    private void queryNGMember(Long pageAnchor) {
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(mGroupId);
        cmd.setPageAnchor(pageAnchor);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(PrivateGroupMemberManagerActivity.this, cmd);
        mLatestMemberRequest = request;
        request.setId(NET_JOB_ID_NC_QUERY_MEMBER);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * Fetches the group record again. It is used at start, on retry and after a group update
     * succeeds.
     */
    private void reloadNGroupBean() {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);
        GetRequest request = new GetRequest(PrivateGroupMemberManagerActivity.this, cmd);
        request.setId(NET_JOB_ID_NC_QUERY);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * Starts from the group's current fields so the update keeps them. The name comes from the
     * text view.
     */
    private UpdateGroupCommand getUpdateGroupCommand() {
        UpdateGroupCommand cmd = new UpdateGroupCommand();
        cmd.setGroupId(mGroupId);
        if(mGroupDTO!=null){
            cmd.setAvatar(mGroupDTO.getAvatar());
            cmd.setCategoryId(mGroupDTO.getCategoryId());
            cmd.setDescription(mGroupDTO.getDescription());
            cmd.setTag(mGroupDTO.getTag());
        }
        cmd.setName(mTvName.getText().toString());
        // When an avatar has been uploaded, this overrides the avatar copied above with portraitKey,
        // which holds the last uploaded URL.
        if (portraitKey != null) {
            cmd.setAvatar(portraitKey);
        }
        return cmd;
    }

    /**
     * Sends the group update. On success, onRestComplete fetches the group again so the screen
     * shows what the server stored.
     */
    private void uploadInfo() {
        UpdateRequest request = new UpdateRequest(PrivateGroupMemberManagerActivity.this, getUpdateGroupCommand());
        request.setId(NET_JOB_ID_NC_UPDATE_INFO);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * 确认删除并退出
     *
     */
    private void confirmToDeleteAndExitGroup() {
        // The admin's exit goes through quitAndTransferPrivilege; anyone else simply leaves. Both
        // success paths clear the chat session and the cache, then open the main screen.
        new AlertDialog.Builder(PrivateGroupMemberManagerActivity.this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.nc_confirm_delete_and_exit)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 判断是否是管理员，如果是，则需要移交权限
                        if(GroupUtils.isAdmin(mGroupDTO)){
                            quitAndTransferPrivilege();
                        }else{
                            leaveGroup();
                        }
                    }
                }).show();
    }
    /**
     * 管理员退出
     *
     */
    private void quitAndTransferPrivilege() {
        QuitAndTransferPrivilegeCommand cmd = new QuitAndTransferPrivilegeCommand();
        // Falls back to group id 0 when the group record has not loaded.
        cmd.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
        QuitAndTransferPrivilegeRequest request = new QuitAndTransferPrivilegeRequest(PrivateGroupMemberManagerActivity.this, cmd);
        request.setId(NET_JOB_ID_NC_QUIT_AND_TRANSFER_PRIVILEGE);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }
    /**
     *普通成员退出
     */
    private void leaveGroup() {
        LeaveGroupCommand cmd = new LeaveGroupCommand();
        cmd.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
        // The leave request also receives the group record itself, not only its id.
        LeaveRequest request = new LeaveRequest(PrivateGroupMemberManagerActivity.this, cmd, mGroupDTO);
        request.setId(NET_JOB_ID_NC_LEAVE);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
    *  确认解散
     **/
    private void confirmToDisbandGroup() {
        new AlertDialog.Builder(PrivateGroupMemberManagerActivity.this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.nc_confirm_disband)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            disbandGroup();
                    }
                }).show();
    }
    /**
     *  解散群组
     **/
    private void disbandGroup() {
        // Deletes the whole group. On success the same local cleanup as leaving runs, with a
        // different toast.
        DeleteGroupByIdCommand cmd = new DeleteGroupByIdCommand();
        cmd.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
        DeleteByIdRequest request = new DeleteByIdRequest(PrivateGroupMemberManagerActivity.this, cmd);
        request.setId(NET_JOB_ID_NC_DELETE);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * Builds the member update entirely from the current UI: the nickname text and both switch
     * states, for the local uid. A nickname edit therefore also resends the current switch values.
     */
    private UpdateGroupMemberCommand getUpdateGroupMemberCommand(){
        UpdateGroupMemberCommand command = new UpdateGroupMemberCommand();
        command.setGroupId(mGroupDTO == null ? 0 : mGroupDTO.getId());
        command.setMemberId(LocalPreferences.getUid(this));
        command.setMemberNickName(mTvUserNickname.getText().toString());
        command.setPhonePrivateFlag(mOpenPhone.isChecked() ? GroupMemberPhonePrivacy.PUBLIC.getCode(): GroupMemberPhonePrivacy.PRIVATE.getCode());
        command.setMuteNotificationFlag(mOpenMsg.isChecked() ? GroupMemberMuteNotificationFlag.MUTE.getCode() : GroupMemberMuteNotificationFlag.NONE.getCode());
        return command;
    }

    private void updateGroupMember() {
        UpdateGroupMemberRequest request = new UpdateGroupMemberRequest(PrivateGroupMemberManagerActivity.this, getUpdateGroupMemberCommand());
        request.setId(NET_JOB_ID_NC_UPDATE_MEMBER_INFO);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }



    /**
     * A missing file means the picker produced nothing, so no upload starts. The progress shown
     * here is hidden by onUploadFailed, or later by the update request finishing.
     */
    private void applyPortrait(){
        File file = new File(picPath);
        if(!file.exists()){
            return;
        }

        showProgress();
        UploadRequest request = new UploadRequest(this, picPath, this);
        request.setNeedCompress(true);
        request.call();
    }

    /**
     * 删除群消息
     */
    private void deleteGroupMessage() {
        // Removes the local chat messages of this group's session. It does nothing for group id 0
        // or when no session exists.
        if(mGroupId == 0){
            return;
        }

        MessageSessionManager sessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        MessageSession session = sessionManager.getGroupSession(mGroupId);
        if(session == null){
            return;
        }
        TaltevoApp.getUserMessageApp().deleteMessage(session.getSessionIdentifier());
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request == null) {
            return;
        }

        switch (state) {
            case IDEL:
                break;
            case RUNNING:
                if (request.getId() == NET_JOB_ID_NC_QUERY) {
                } else if (request.getId() == NET_JOB_ID_NC_QUERY_MEMBER) {
                } else {
                    showProgress();
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() == NET_JOB_ID_NC_QUERY) {
                } else if (request.getId() == NET_JOB_ID_NC_QUERY_MEMBER) {
                } else {
                    hideProgress();
                }
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            case NET_JOB_ID_NC_QUERY:
                // When the group fetch fails, the cached copy is used. The failure scene appears
                // only when the cache is empty too.
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_VIEW);
                ToastManager.showToastShort(this, R.string.toast_do_failure );
                mGroupDTO = GroupCacheSupport.getByGroupId(PrivateGroupMemberManagerActivity.this, mGroupId);
                if (mGroupDTO == null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    display();
                }
                break;
            case NET_JOB_ID_NC_UPDATE_MEMBER_INFO:
                // The failed member update left mGroupDTO unchanged, so display() puts the
                // switches and nickname back to their saved values.
                ToastManager.showToastShort(this, R.string.toast_do_failure);
                display();
                break;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                // A failed invite still counts as finished, so the counter reaches two and the
                // list refreshes.
                addFinishedAddRequestCount();
                checkFinishAddMember();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Runs after each invite branch finishes. For example, with users only, the family branch
     * counts 1 at once and the user response makes 2; the list then reloads without a dialog.
     */
    private void checkFinishAddMember() {
        if(mFinishedAddRequestCount < mMaxAddRequestCount){
            return;
        }
        hideProgress();

        if(!hasInviteApartment){ // 如果没有邀请过小区，请求一下列表；如果之前邀请过小区，则弹出dialog，待dialog点击之后请求列表
            queryNGMember(null);
            return;
        }

        // After a family invite the list reloads only once the user confirms the notice.
        ConfirmSingleDialog apartmentDialog = new ConfirmSingleDialog(
                PrivateGroupMemberManagerActivity.this,
                getString(R.string.dialog_add_apartment_2_private_group_hint),
                new ConfirmSingleDialog.OnSingleConfirmed() {
                    @Override
                    public void onConfirmed() {
                        queryNGMember(null);
                    }
                });
        apartmentDialog.show();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
        	case NET_JOB_ID_NC_MEMBER_DELETE:
                // Redraws at once, then reloads the first page to pick up the removal.
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_VIEW);
                ToastManager.showToastShort(this, R.string.toast_do_success);
                queryNGMember(null);
                break;
            case NET_JOB_ID_NC_QUERY:
                if (response == null) {
                    break;
                }
                if (!(response instanceof GetRestResponse)) {
                    // unknown error;
                    break;
                }
                // A response without a group falls back to the cache. A group from the server is
                // written back to the cache before it is displayed.
                mGroupDTO = ((GetRestResponse)response).getResponse();
                if (mGroupDTO == null) {
                    mGroupDTO = GroupCacheSupport.getByGroupId(PrivateGroupMemberManagerActivity.this, mGroupId);
                }
                if (mGroupDTO == null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                } else {
                    GroupCacheSupport.update(PrivateGroupMemberManagerActivity.this, mGroupDTO);
                    display();
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }
                break;
            case NET_JOB_ID_NC_QUERY_MEMBER:
                if (response == null) {
                    break;
                }
                if (!(response instanceof ListMembersInStatusRestResponse)) {
                    break;
                }
                if (request != mLatestMemberRequest) {
                    break;
                }
                ListMemberCommandResponse commandResponse = ((ListMembersInStatusRestResponse) response).getResponse();
                // The anchor this request was sent with tells apart a first page, which replaces
                // the list, from a later page, which appends to it.
                Long requestPageAnchor = ((ListMembersInStatusRequest) request).getRequestPageAnchor();
                if (requestPageAnchor != null) {
                } else {
                    memberDTOList.clear();
                }
                if (commandResponse != null) {
                    if (commandResponse.getMembers() != null) {
                        // display() runs after each page, so the member row fills in as pages
                        // arrive.
                        memberDTOList.addAll(commandResponse.getMembers());
                        display();
                    }

                    if (commandResponse.getNextPageAnchor() != null) {
                        queryNGMember(commandResponse.getNextPageAnchor());
                    }
                }
                break;
            case NET_JOB_ID_NC_UPDATE_INFO:
                //需要重新获取一次数据
                reloadNGroupBean();
                break;
            case NET_JOB_ID_NC_DELETE:
                // The group no longer exists on the server, so its chat session and cached record
                // are removed before returning to the main screen.
                ToastManager.showToastShort(this, R.string.nc_disband_success);
                //删除会话
                deleteGroupMessage();
                //删除本地缓存
                GroupCacheSupport.deleteByGroupId(PrivateGroupMemberManagerActivity.this,mGroupId);
                MainActivity.actionActivity(this);
                break;
            case NET_JOB_ID_NC_LEAVE:
            case NET_JOB_ID_NC_QUIT_AND_TRANSFER_PRIVILEGE:
                ToastManager.showToastShort(this, R.string.nc_exit_success);
                //删除会话
                deleteGroupMessage();
                //删除本地缓存
                GroupCacheSupport.deleteByGroupId(PrivateGroupMemberManagerActivity.this,mGroupId);
                MainActivity.actionActivity(this);
                break;
            case NET_JOB_ID_NC_UPDATE_MEMBER_INFO:
                // update local data manually.
                if (response == null) {
                    return false;
                }
                if (!(response instanceof UpdateGroupMemberRestResponse)) {
                    return false;
                }
                UpdateGroupMemberRestResponse updateGroupMemberResponse = (UpdateGroupMemberRestResponse) response;
                GroupMemberDTO groupMemberDTO = updateGroupMemberResponse.getResponse();
                if(groupMemberDTO != null){
                    // The returned member values are copied into the group record and cached, so
                    // the next display() shows the saved state. The member list is then reloaded.
                    mGroupDTO.setMemberNickName(groupMemberDTO.getMemberNickName());
                    mGroupDTO.setPhonePrivateFlag(groupMemberDTO.getPhonePrivateFlag());
                    mGroupDTO.setMuteNotificationFlag(groupMemberDTO.getMuteNotificationFlag());
                }
                GroupCacheSupport.update(this, mGroupDTO);
                queryNGMember(null);
                return false;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                addFinishedAddRequestCount();
                checkFinishAddMember();
                break;
            default:
                return false;

        }

        return true;
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // Stores the uploaded URL as portraitKey and sends the group update. A response without a
        // URI stops the chain.
        UploadedUri avatarUri = response.getResponse();
        if (avatarUri == null) {
            hideProgress();
            return;
        }
        portraitKey = avatarUri.getUrl();
        uploadInfo();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message){
        // Only hides the progress; portraitKey keeps its earlier value.
        hideProgress();
    }

    /**
     * Created when the activity is constructed, so the handler posts to the main thread that
     * builds the activity, and display() runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_VIEW:
                    display();
                    break;
            }
        }
    };

    /**
     * Resets the flag and the counter before sending, so stale counts from an earlier invite
     * cannot end this one early. Each list is filtered of nulls and null ids, and an empty list
     * bumps the counter instead of sending a request.
     */
    public void inviteToJoinGroup(long groupId, ArrayList<Contact> contacts, ArrayList<ApartmentDTO> apartments) {
        hasInviteApartment = false;
        List<Long> userIds = new ArrayList<Long>();
        List<Long> familyIds = new ArrayList<Long>();
        for(Contact contact : contacts){
            if(contact == null){
                continue;
            }
            Long id = contact.getId();
            if(id == null){
                continue;
            }
            userIds.add(id);
        }

        for(ApartmentDTO apartmentDTO : apartments){
            if(apartmentDTO == null){
                continue;
            }
            Long familyId = apartmentDTO.getFamilyId();
            if(familyId == null){
                continue;
            }
            familyIds.add(familyId);
        }
        initAddMemberRequest();
        if(userIds.size()>0) {
            inviteToJoin(groupId, userIds);
        }else{
            addFinishedAddRequestCount();
        }
        if(familyIds.size()>0){    //未选择小区的时候无需调用
            // The flag is set before the family request goes out, so checkFinishAddMember sees it
            // when the response arrives.
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId, familyIds);
        }else{
            addFinishedAddRequestCount();
        }
    }

    /**
     * Invites the given users with the localized invitation text. The response is handled under
     * NET_JOB_ID_NC_MEMBER_INVITE_BY_USER.
     */
    public void inviteToJoin(long groupId, List<Long> userIds) {
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        cmd.setGroupId(groupId);
        cmd.setInvitationText(getString(R.string.ng_invite_join));
        cmd.setUserIds(userIds);
        InviteToJoinRequest request = new InviteToJoinRequest(this, cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * Invites every member of the given families in one request.
     */
    public void inviteToJoinByFamily(long groupId, List<Long> familyIds) {
        InviteToJoinGroupByFamilyCommand cmd = new InviteToJoinGroupByFamilyCommand();
        cmd.setGroupId(groupId);
        cmd.setFamilyIds(familyIds);
        InviteToJoinByFamilyRequest request = new InviteToJoinByFamilyRequest(this, cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        request.setRestCallback(PrivateGroupMemberManagerActivity.this);
        executeRequest(request.call());
    }

    /**
     * The counter is read and written only through these synchronized methods and
     * checkFinishAddMember.
     */
    private synchronized void initAddMemberRequest() {
        mFinishedAddRequestCount = 0;
    }

    private synchronized void addFinishedAddRequestCount() {
        mFinishedAddRequestCount++;
    }
}
