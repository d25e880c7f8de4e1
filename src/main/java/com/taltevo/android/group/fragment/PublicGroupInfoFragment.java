/*
 * Shows the profile screen of a public group and adapts its buttons and options menu to the
 * current user's relation to that group. A caller starts it through action or actionFromForum,
 * which put the group id into the host activity's intent. onViewCreated reads that id, seeds
 * mGroupDto from the group cache and requests the group detail. onRestComplete then routes every
 * response by request id: the detail response refreshes the cache, mRole and the views, and then
 * asks for the admin application status, whose answer goes through setApplyStatus. mRole and
 * mGroupDto are shared by the view code, the menu (rebuilt through invalidateOptionsMenu) and the
 * callbacks, so they must be set before updateUI runs.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.report.ReportAcitvity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.GetAdminRoleStatusRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.RequestToBeAdminRequest;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.rest.group.ResignAdminRoleRequest;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GetAdminRoleStatusCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupOpRequestStatus;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.RequestAdminRoleCommand;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.group.ResignAdminRoleCommand;
import com.taltevo.rest.launchpad.ActionType;

/**
 * Acts as its own click listener, REST callback and retry listener, so every request and tap ends
 * up in the switch statements below.
 */
public class PublicGroupInfoFragment extends BaseFragment implements View.OnClickListener,
		RestCallback, UiSceneView.OnUiSceneRetryListener {
	
	/**
	 * Request ids: setId tags each outgoing request with one of these, and onRestComplete,
	 * onRestError and onRestStateChanged branch on them.
	 */
	private static final int NET_JOB_SUBSCRIBE = 1;
	private static final int NET_JOB_UNSUBSCRIBE = 2;
	private static final int NET_JOB_GET_DETAIL = 3;

	private static final int NET_JOB_APPLY_MANAGER = 4;
	private static final int NET_JOB_QUIT_MANAGER = 5;
	
	private static final int NET_JOB_APPLY_STATUS = 6;
	/**
	 * Intent extra keys, read back in parseArguments from the host activity's intent rather than
	 * from fragment arguments.
	 */
	private static final String KEY_GROUP_ID = "key_group_id";
	private static final String KEY_ACTION_FROM_FORUM = "key_action_from_forum";
	
	private int mRole = 0;//0:访客 1:已关注 2:管理员 3:创建者
	private long mGroupId;
	/**
	 * Holds a GroupOpRequestStatus code, starting at NONE; it is only written when an admin
	 * application succeeds.
	 */
	private int mApplyStatus = GroupOpRequestStatus.NONE.getCode();
	private GroupDTO mGroupDto;
	private UiSceneView mUiSceneView;
	private ScrollView mContentView;
	
	private ChangeNotifier mNotifier;
	private boolean mActionFromForum;
	
	/**
	 * Starts FragmentLaunch, which hosts the fragment class named in the "fragment-name" extra;
	 * the forum flag is left unset, so it reads as false.
	 */
	public static void action(Context context, long groupId) {
		Intent intent = new Intent(context, FragmentLaunch.class);
		intent.putExtra("fragment-name", PublicGroupInfoFragment.class.getName());
		intent.putExtra(KEY_GROUP_ID, groupId);
		context.startActivity(intent);
	}
	
	/**
	 * Same as action, but also sets the forum flag, so a tap on the quick-look row finishes this
	 * screen instead of opening another forum screen.
	 */
	public static void actionFromForum(Context context, long groupId) {
		Intent intent = new Intent(context, FragmentLaunch.class);
		intent.putExtra("fragment-name", PublicGroupInfoFragment.class.getName());
		intent.putExtra(KEY_GROUP_ID, groupId);
		intent.putExtra(KEY_ACTION_FROM_FORUM, true);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called at all.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_uc_info, container, false);
		
		mContentView = (ScrollView) viewGroup.findViewById(R.id.layout_content);
		imgAvatar = (CircleImageView) viewGroup.findViewById(R.id.img_avatar);
		tvDisplayName = (TextView) viewGroup.findViewById(R.id.tv_display_name);
		tvRole = (TextView) viewGroup.findViewById(R.id.tv_role);
		tvDesc = (TextView) viewGroup.findViewById(R.id.tv_desc);
		tvSubscribedCount = (TextView) viewGroup.findViewById(R.id.tv_subscribed_count);
		
		btnSubscribe = (Button) viewGroup.findViewById(R.id.btn_subscribe);
		btnApply = (Button) viewGroup.findViewById(R.id.btn_apply);
		btnSuggest = (Button) viewGroup.findViewById(R.id.btn_suggest);
		layoutManagers = (LinearLayout) viewGroup.findViewById(R.id.layout_managers);
		
		imgAvatar.setOnClickListener(this);
		btnSubscribe.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnSuggest.setOnClickListener(this);
		layoutManagers.setOnClickListener(this);
		viewGroup.findViewById(R.id.layout_quick_look).setOnClickListener(this);
		viewGroup.findViewById(R.id.layout_subscribed_count).setOnClickListener(this);
		
		// The scene view overlays loading and failure states on the scroll content; a retry tap
		// calls back onUiSceneRetry.
		mUiSceneView = new UiSceneView(getActivity(), mContentView);
		mUiSceneView.setOnRetryListener(this);
		
		// When the scene view has no view of its own, the layout is returned without an overlay.
		if (mUiSceneView.getView() == null) {
			return viewGroup;
		}
				
		viewGroup.addView(mUiSceneView.getView());
		
		return viewGroup;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: initData needs mGroupId from parseArguments before it can read the cache
		// or send the request.
		parseArguments();
		initData();

		/*通知中心注册*/
		mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_NGROUP, new ChangeNotifier.ContentListener() {
			@Override
			public void onContentDirty(Uri uri) {
				// Callbacks can arrive after the fragment is detached, when getActivity() could no
				// longer be used for the request.
				if (!PublicGroupInfoFragment.this.isAdded())
					return;
				getApplyStatus(mGroupId);
			}
		}).register();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_public_group_info, menu);
		MenuItem menuReport = menu.findItem(R.id.menu_report);
		MenuItem menuQRCode = menu.findItem(R.id.menu_qrcode);
		MenuItem menuQuitManager = menu.findItem(R.id.menu_quit_manager);
		MenuItem menuUnsubscribe = menu.findItem(R.id.menu_unsubscribe);
		
		switch (mRole) {
		case 1:
			menuReport.setVisible(true);
			menuQRCode.setVisible(true);
			menuQuitManager.setVisible(false);
			menuUnsubscribe.setVisible(true);
			break;
		case 2:
			menuReport.setVisible(true);
			menuQRCode.setVisible(true);
			menuQuitManager.setVisible(true);
			menuUnsubscribe.setVisible(true);
			break;
		case 0:
		default:
			menuReport.setVisible(true);
			menuQRCode.setVisible(true);
			menuQuitManager.setVisible(false);
			menuUnsubscribe.setVisible(false);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow closes the host activity, since the fragment has no back stack of its
			// own.
			getActivity().finish();
			break;
		case R.id.menu_report:
			// Both report and QR code need the loaded group; until it arrives the tap does
			// nothing.
			if (mGroupDto == null)
				break;
			ReportAcitvity.actionActivity(getActivity(), ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_FORUM, mGroupDto.getId());
			break;
		case R.id.menu_qrcode:
			if (mGroupDto == null)
			    return true;
            // The QR payload carries the group id, its private flag and the current user's uid as
            // the inviter, so a scan can open the group details action.
            GroupDetailActionData actionData = new GroupDetailActionData();
            actionData.setGroupId(mGroupDto.getId());
            actionData.setPrivateFlag(mGroupDto.getPrivateFlag());
            actionData.setInviterId(LocalPreferences.getUid(getActivity()));
            QRCodePreviewActivity.action(getActivity(), mGroupDto.getName(), mGroupDto.getAvatarUrl(), "", null, ActionType.GROUP_DETAILS.getCode(), actionData.toString());
			break;
		case R.id.menu_quit_manager:
			// Both actions only send a request; the screen changes after the server answers, in
			// onRestComplete.
			resignAdminRole(mGroupId);
			break;
		case R.id.menu_unsubscribe:
			leave(mGroupDto);
			break;
		default:
			break;
		}
		
		// Always reports the item as handled, even ids that no branch matched.
		return true;
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with the register call in onViewCreated; without it the listener would outlive the
		// view and fire against a dead layout.
		if (mNotifier != null) {
			mNotifier.unregister();
		}
		super.onDestroyView();
	}
	
	private void parseArguments() {
		// A missing id reads as 0, and that 0 is then used for the cache lookup and every request.
		mGroupId = getActivity().getIntent().getLongExtra(KEY_GROUP_ID, 0);
		mActionFromForum = getActivity().getIntent().getBooleanExtra(KEY_ACTION_FROM_FORUM, false);
	}
	
	private void initData() {
		// mGroupDto is only seeded from the cache here; the views are not filled until the detail
		// response runs updateUI. Clicks and menu items that need the group still work in the
		// meantime.
		mGroupDto = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
		loadGroupInfo(mGroupId);
	}
	
	/**
	 * Works out mRole from the group alone. The creator check comes first, so a creator gets 3
	 * whatever the member status is; an ACTIVE member gets 1; everything else, including a null
	 * group or status, gets 0. Role 2 is never set here, only in setApplyStatus.
	 */
	private void handlerRole(GroupDTO groupDto) {
		if (groupDto == null) {
			mRole = 0;
		} else {
			
			
			if (groupDto.getCreatorUid() != null
					&& groupDto.getCreatorUid() == LocalPreferences.getUid(getActivity())) {
				mRole = 3;
			} else if (groupDto.getMemberStatus() == null) {
				mRole = 0;
			} else if (groupDto.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
				mRole = 1;
			} else {
				mRole = 0;
			}
		}
	}

	@Override
	public void onUiSceneRetry() {
		// Retries both calls. The detail response requests the status as well, so the status
		// request can go out twice.
		loadGroupInfo(mGroupId);
		getApplyStatus(mGroupId);
	}
	
	private CircleImageView imgAvatar;
	private TextView tvDisplayName;//名称
	private TextView tvRole;
	private Button btnApply;
	private Button btnSubscribe;
	private Button btnSuggest;
	private LinearLayout layoutManagers;
	private TextView tvDesc;//介绍
	private TextView tvSubscribedCount;//关注人数
	
	/**
	 * Copies the group into the views and sets which controls the current mRole allows; it does
	 * nothing until a group is loaded. Text fields keep their previous text when the name or
	 * description is empty or the count is zero.
	 */
	private void updateUI() {
		if (mGroupDto == null)
			return;
		
		// The fallback background is picked by group id modulo the array length; with 5 entries,
		// id 12 would use index 2.
		RequestManager.applyPortrait(imgAvatar, Constant.BACKGROUNDS[(int)(mGroupDto.getId()%Constant.BACKGROUNDS.length)], R.drawable.default_avatar_forum_community_around, mGroupDto.getAvatarUrl());
		
		if (!Utils.isNullString(mGroupDto.getName())) {
			setTitle(mGroupDto.getName());
			tvDisplayName.setText(mGroupDto.getName());
		}
		
		if (!Utils.isNullString(mGroupDto.getDescription())) {
			tvDesc.setText(mGroupDto.getDescription());
		}
		
		if (mGroupDto.getMemberCount() > 0) {
			tvSubscribedCount.setText(String.valueOf(mGroupDto.getMemberCount()));
		}
		
		// The subscribe button shows whenever the member status is missing or anything other than
		// ACTIVE.
		boolean isSubscribed;
		if (mGroupDto.getMemberStatus() == null) {
			isSubscribed = false;
		} else if (mGroupDto.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
			isSubscribed = true;
		} else {
			isSubscribed = false;
		}
		setSubscribed(isSubscribed);
		
		// Only a plain member (role 1) sees the apply-for-admin button; its text and enabled state
		// come from setApplyStatus.
		if (mRole == 1) {
			btnApply.setVisibility(View.VISIBLE);
		} else {
			btnApply.setVisibility(View.GONE);
		}
		
		// Admins and the creator see the managers row, its divider and the role label.
		if (mRole == 3 || mRole == 2) {
			layoutManagers.setVisibility(View.VISIBLE);
			findViewById(R.id.divider_managers).setVisibility(View.VISIBLE);
			tvRole.setVisibility(View.VISIBLE);
		} else {
			layoutManagers.setVisibility(View.GONE);
			findViewById(R.id.divider_managers).setVisibility(View.GONE);
			tvRole.setVisibility(View.GONE);
		}
		
		boolean suggestable;
		if (mRole == 1) {
			suggestable = true;
		} else if (mRole == 2) {
			suggestable = true;
		} else if (mRole == 3) {
			suggestable = true;
		} else {
			suggestable = false;
		}
		setSuggestable(suggestable);
		
		// Rebuilds the menu so onCreateOptionsMenu reads the new mRole.
		getActivity().invalidateOptionsMenu();//刷新
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_avatar:
			if (mGroupDto == null)
				return;
			ImageViewerActivity.activeActivity(getActivity(), mGroupDto.getAvatarUrl());
			break;

		case R.id.layout_quick_look:
			if (mGroupDto == null)
				return;
			// Opened from a forum means that forum is still below on the stack, so finishing
			// returns to it.
			if (mActionFromForum) {
				getActivity().finish();
				break;
			}
			// Non-members get a read-only forum and this screen stays open; members get the full
			// forum and this screen closes. A missing forum id is sent as 0.
			if (mGroupDto.getMemberStatus() == null
					|| mGroupDto.getMemberStatus() != GroupMemberStatus.ACTIVE.getCode()) {
				
				ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId() == null ? 0 : mGroupDto.getOwningForumId(),
						ForumActivity.DefinedForumCase.PUBLIC_GROUP_VIEW_ONLY);
			} else {
				ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId() == null ? 0 : mGroupDto.getOwningForumId(),
						ForumActivity.DefinedForumCase.PUBLIC_GROUP);
				getActivity().finish();
			}
			break;
			
		case R.id.layout_managers:
			PublicGroupManagersFragment.actionActivity(getActivity(), mGroupId);
			break;
			
		case R.id.btn_subscribe:
			// The join request is skipped when no group is loaded.
			requestToJoin(mGroupDto);
			break;
			
		case R.id.btn_apply:
			requestToBeAdmin(mGroupId);
			break;
			
		case R.id.layout_subscribed_count:
			// The member list opens only for role 2; everyone else, the creator included, gets no
			// response from the tap.
			if (mRole != 2)
				break;
			PublicGroupMemberListFragment.actionActivity(getActivity(), mGroupId);
			break;

		case R.id.btn_suggest:
			Intent intent;
			intent = PostVisibleScopeChosenFragment.buildIntent(getActivity(), mGroupId, 0L);
			getActivity().startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	private void setSubscribed(boolean subscribed) {
		if (subscribed) {
			btnSubscribe.setVisibility(View.GONE);
		} else {
			btnSubscribe.setVisibility(View.VISIBLE);
		}
	}
	
	private void setSuggestable(boolean suggestable) {
		btnSuggest.setVisibility(suggestable ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Turns an admin-application status into the apply button's state and a new mRole. Roles 0
	 * and 3 hide the button and return at once, leaving role and menu untouched. For any other
	 * role, the role is replaced: NONE, REJECTED and REQUESTING give 1, ACCEPTED gives 2,
	 * and any other code gives 0. The do-while(false) only groups the branches.
	 */
	private void setApplyStatus(int applyStatus) {
		boolean suggestable = false;
		do {
			if (mRole == 0 || mRole == 3) {
				btnApply.setVisibility(View.GONE);
				return;
			}
			// NONE and REJECTED both leave the user free to apply (again), so the button is
			// enabled.
			if (applyStatus == GroupOpRequestStatus.NONE.getCode()
					|| applyStatus == GroupOpRequestStatus.REJECTED.getCode()) {
				btnApply.setText("申请管理员");
				btnApply.setVisibility(View.VISIBLE);
				btnApply.setEnabled(true);
				mRole = 1;
			} else if (applyStatus == GroupOpRequestStatus.REQUESTING.getCode()) {
				btnApply.setText("管理员审核中");
				btnApply.setVisibility(View.VISIBLE);
				// Disabled while an application is pending, which blocks a second request.
				btnApply.setEnabled(false);
				mRole = 1;
			} else if (applyStatus == GroupOpRequestStatus.ACCEPTED.getCode()) {
				btnApply.setVisibility(View.GONE);
				btnApply.setEnabled(true);
				mRole = 2;
				// Redraws right away so the managers row appears and the apply button hides for
				// the new admin role.
				updateUI();
			} else {
				mRole = 0;
			}
		} while (false);
		
		// Rebuilds the menu so the quit-admin item follows the new role.
		getActivity().invalidateOptionsMenu();//刷新
		
		if (mRole == 1) {
			suggestable = true;
		} else if (mRole == 2) {
			suggestable = true;
		} else if (mRole == 3) {
			suggestable = true;
		} else {
			suggestable = false;
		}
		setSuggestable(suggestable);
	}

	private void loadGroupInfo(long groupId) {
		GetGroupCommand cmd = new GetGroupCommand();
		cmd.setGroupId(groupId);
		com.taltevo.android.rest.group.GetRequest request = new com.taltevo.android.rest.group.GetRequest(getActivity(), cmd);
		request.setId(NET_JOB_GET_DETAIL);
		request.setRestCallback(this);
		// Each request builder follows the same pattern: build the command, tag it with its
		// NET_JOB id, route replies to this fragment and queue it through executeRequest.
		executeRequest(request.call());
	}
	
	private void requestToBeAdmin(long groupId) {
		RequestAdminRoleCommand cmd = new RequestAdminRoleCommand();
		cmd.setGroupId(groupId);
		RequestToBeAdminRequest request = new RequestToBeAdminRequest(getActivity(), cmd);
		request.setId(NET_JOB_APPLY_MANAGER);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	private void getApplyStatus(long groupId) {
		GetAdminRoleStatusCommand cmd = new GetAdminRoleStatusCommand();
		cmd.setGroupId(groupId);
		GetAdminRoleStatusRequest request = new GetAdminRoleStatusRequest(getActivity(), cmd);
		request.setId(NET_JOB_APPLY_STATUS);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	private void resignAdminRole(long groupId) {
		ResignAdminRoleCommand cmd = new ResignAdminRoleCommand();
		cmd.setGroupId(groupId);
		ResignAdminRoleRequest request = new ResignAdminRoleRequest(getActivity(), cmd);
		request.setId(NET_JOB_QUIT_MANAGER);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private void requestToJoin(GroupDTO groupDto) {
		if (groupDto == null)
			return;
		
		RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
		cmd.setGroupId(groupDto.getId());
		// Join and leave requests also receive the group object itself, not just its id.
		RequestToJoinRequest request = new RequestToJoinRequest(getActivity(), cmd, groupDto);
		request.setId(NET_JOB_SUBSCRIBE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}
	
	private void leave(GroupDTO groupDto) {
		if (groupDto == null)
			return;
		
		LeaveGroupCommand cmd = new LeaveGroupCommand();
		cmd.setGroupId(groupDto.getId());
		LeaveRequest request = new LeaveRequest(getActivity(), cmd, groupDto);
		request.setId(NET_JOB_UNSUBSCRIBE);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Returning false tells the caller the response was not handled here; the same happens for
		// unknown ids.
		if (request == null)
			return false;
		
		boolean result = true;
		switch (request.getId()) {
		case NET_JOB_GET_DETAIL:
			// The scene starts as failed and becomes success only when the do-while(false) block
			// runs to its end, so a null response or a null group both show the failure state.
			UiSceneView.UiScene uiScene = UiSceneView.UiScene.LOADING_FAILED;
			do {
				if (response == null)
					break;
				mGroupDto = ((GetRestResponse)response).getResponse();
				if (mGroupDto == null)
					break;
				
				// The cache is written before the role and views update; the cache write may also
				// trigger the change listener, which asks for the admin status.
				GroupCacheSupport.update(getActivity(), mGroupDto);
				handlerRole(mGroupDto);
				updateUI();
				
				uiScene = UiSceneView.UiScene.LOADING_SUCCESS;
			} while (false);
			
			// Sent even when loading failed, so the status request always follows a detail
			// response.
			getApplyStatus(mGroupId);
			mUiSceneView.updateUIStatus(uiScene);
			
			break;
			
		case NET_JOB_APPLY_MANAGER:
			// A successful application is taken to mean it is pending, so the button switches to
			// its disabled review state without waiting for a fresh status request.
			mApplyStatus = GroupOpRequestStatus.REQUESTING.getCode();
			setApplyStatus(mApplyStatus);
			break;
			
		case NET_JOB_QUIT_MANAGER:
			do {
				if (mGroupDto == null)
					break;
				// The group's member status code is passed to setApplyStatus and then the views
				// are redrawn with whatever role that produces.
				if (mGroupDto.getMemberStatus() != null)
					setApplyStatus(mGroupDto.getMemberStatus());
				
				updateUI();
			} while (false);
			break;
			
		case NET_JOB_APPLY_STATUS:
			do {
				// The status arrives as a Long; a null value leaves the button and role as they
				// are.
				if (((LongRestResponse)response).getResponse() == null)
					break;
				// setApplyStatus must run first so that updateUI sees the new role when it sets
				// the managers row and buttons.
				setApplyStatus(((LongRestResponse)response).getResponse().intValue());
				
				updateUI();
			} while (false);
			break;
		case NET_JOB_SUBSCRIBE:
			
			if (mGroupDto != null) {
				// After joining, the full forum opens, the subscription change is broadcast, and
				// this screen closes.
				ForumActivity.actionActivity(getActivity(), mGroupDto.getOwningForumId()
						== null ? 0 : mGroupDto.getOwningForumId(), ForumActivity.DefinedForumCase.PUBLIC_GROUP);
			}

			notifyGroupSubscribeStatusChanged(true);
			
			getActivity().finish();
			
			break;
		case NET_JOB_UNSUBSCRIBE:
			notifyGroupSubscribeStatusChanged(false);
			// After leaving, the main screen is opened; this fragment's activity is not finished
			// here.
			MainActivity.actionActivity(getActivity());
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		// Only a failed detail load switches the scene view to its failure state; every other
		// failure just shows a short toast. Either way the error counts as handled.
		if (request != null && request.getId() == NET_JOB_GET_DETAIL) {
			mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
			return true;
		}
			
		ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// Only the four jobs the user starts (apply, quit, subscribe, unsubscribe) show the
		// progress indicator. The empty branches pick them out, and any other id breaks out first,
		// so the detail and status requests run without it.
		switch (state) {
		case IDEL:
			break;

		case RUNNING:
			if (request.getId() == NET_JOB_APPLY_MANAGER) {
			} else if (request.getId() == NET_JOB_QUIT_MANAGER) {
			} else if (request.getId() == NET_JOB_SUBSCRIBE) {
			} else if (request.getId() == NET_JOB_UNSUBSCRIBE) {
			} else {
				break;
			}
			showProgress();
			break;

		case DONE:
		// Completion and error both hide the progress indicator, so it never stays up after a
		// failed request.
		case QUIT:
			if (request.getId() == NET_JOB_APPLY_MANAGER) {
			} else if (request.getId() == NET_JOB_QUIT_MANAGER) {
			} else if (request.getId() == NET_JOB_SUBSCRIBE) {
			} else if (request.getId() == NET_JOB_UNSUBSCRIBE) {
			} else {
				break;
			}
			hideProgress();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Tells the rest of the app, through a local broadcast, that the subscription changed; the
	 * group id is sent as 0 when no group is loaded.
	 */
	private void notifyGroupSubscribeStatusChanged(boolean isSubscribed){
		Intent intent = new Intent("com.taltevo.android.officeasy.localaction.public_group_subcribe_status_changed");
		long groupId = (mGroupDto == null) ? 0 : mGroupDto.getId();
		intent.putExtra("groupId", groupId);
		intent.putExtra("isSubscribed", isSubscribed);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

}
