/*
 * Drives one conversation screen. The constructor builds the Conversation, the
 * MessagePackageProvider and an AssistInfoLoader, computes access control, and starts a background
 * job that asks the loader to refresh name and avatar data for the users and groups in the
 * session. When the loader reports a change, the listener resets the action bar title, recomputes
 * access control and passes the change on to the provider's data-loaded listener. The access
 * control result decides which menu icon is shown, which detail page opens, and whether input is
 * allowed. The host activity must forward menu creation, menu selection and activity results to
 * this class, and call destroy when it is done.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerActivity;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

/**
 * 本控制器，处理会话相关项
 */
public class Console {

    private static final String TAG = Console.class.getName();

    private Activity activity;
    private ConversationConfig config;
    private Conversation conversation;
    private MessagePackageProvider messagePackageProvider;
    /**
     * Handle for the background refresh job started in the constructor. destroy cancels it if it
     * has not finished.
     */
    private Future future;

    /**
     * Read once from the session config. When it is null, updateUserInfo does nothing.
     */
    private MessageSessionType sessionType;
    private AssistInfoLoader assistInfoLoader;


    /**
     * Field initializers run before this body, so onAssistInfoListener is already non-null when it
     * is handed to the loader. The listener is attached before the job is submitted, so changes
     * caused by the first refresh reach it. cac is assigned here even though its field is declared
     * further down.
     */
    public Console(Activity context, ConversationConfig config) {
        this.activity = context;
        this.config = config;
        this.sessionType = config.messageSession.getSessionType();
        this.cac = ConversationAccessControl.check(activity, config);

        conversation = new Conversation(context, config);
        messagePackageProvider = new MessagePackageProvider(context, config, conversation);

        assistInfoLoader = new AssistInfoLoader(context, config.messageSession.getSessionIdentifier());
        assistInfoLoader.setListener(onAssistInfoListener);
        // updateUserInfo runs on the thread pool here, not on the calling thread. The job never
        // reads its JobContext.
        future = TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                updateUserInfo();
                return null;
            }
        });
    }

    /**
     * <p>From session info, get missing name and avatar info</p>
     **/
    private void updateUserInfo() {

        if (null == sessionType)
            return;
        // Every participant token is parsed with Long.valueOf, so a token that is not numeric
        // throws NumberFormatException.
        switch (sessionType) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION:
                // 本人ID从Cache取
                addUserInfo2AssistInfoProvider();
                // 刷新对方信息
                long uid = LocalPreferences.getUid(activity);
                // The boxed token is unboxed against the primitive uid, so the ids are compared by
                // value. For example, with tokens "100" and "200" and uid 100, only user 200 is
                // refreshed, and with no group scope.
                for (MessageChannel messageChannel : config.messageSession.getParticipants()) {
                    if (Long.valueOf(messageChannel.getChannelToken()) == uid) {
                        continue;
                    }
                    assistInfoLoader.refreshUserInfo(Long.valueOf(messageChannel.getChannelToken()), null);
                }
                break;
            case U2G_SESSION:
            case GROUP_SESSION:
                // In group sessions the first participant's token is taken as the group id. The
                // current user and every user id collected from the conversation are then
                // refreshed within that group.
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                assistInfoLoader.refreshGroupInfo(groupId);
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId);
                for (Long userId : conversation.collectUserID()) {
                    assistInfoLoader.refreshUserInfo(userId, groupId);
                }
                break;
            case G2G_SESSION:
                // Takes the first two participants as the two groups. Each user is refreshed once
                // per group. With 3 collected users, this makes 2 group refreshes and (1 + 3) × 2
                // = 8 user refreshes.
                Long groupId1 = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                Long groupId2 = Long.valueOf(config.messageSession.getParticipants().get(1).getChannelToken());
                assistInfoLoader.refreshGroupInfo(groupId1);
                assistInfoLoader.refreshGroupInfo(groupId2);
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId1);
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId2);
                for (Long userId : conversation.collectUserID()) {
                    assistInfoLoader.refreshUserInfo(userId, groupId1);
                    assistInfoLoader.refreshUserInfo(userId, groupId2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the UI-facing state after the loader reports new data. The cast requires the
     * activity to be an AppCompatActivity that has a support action bar.
     */
    private AssistInfoLoader.OnAssistInfoListener onAssistInfoListener = new AssistInfoLoader.OnAssistInfoListener() {
        @Override
        public void onChanged() {
            // 更新标题
            {
                if (null != config.title) {
                    // 有传 title 不用显示
                } else {
                    ((AppCompatActivity)activity).getSupportActionBar().setTitle(conversation.getTitle());
                }
            }
            // 权限检查
            cac = ConversationAccessControl.check(activity, config);

            // 通知界面要刷新
            if (null == messagePackageProvider.getOnDataLoadedListener())
                return;
            // The change is passed on only when a listener is registered on the provider;
            // otherwise the method returns early.
            messagePackageProvider.getOnDataLoadedListener().onAssistInfoChanged();
        }
    };

    public MessagePackageProvider getMessagePackageProvider() {
        return messagePackageProvider;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Releases the provider first, then stops the refresh job if it is still running, and finally
     * releases the loader.
     */
    public void destroy() {
        messagePackageProvider.destroy();
        if (!future.isDone()) {
            future.cancel();
        }
        assistInfoLoader.destroy();
    }


    /***
     * 1 -> 1会话，取出本人ID，存到 assist info
     */
    private void addUserInfo2AssistInfoProvider() {
        // Uses the cached current user. When the cache has none, nothing is saved.
        UserInfo userInfo = UserCacheSupport.get(activity);
        if (null == userInfo) {
            return;
        }
        AssistInfoProvider assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        // One AssistInfo object is reused for both saves: only tagKey and tagValue change between
        // them. For user id 42, the keys are "user/name/42" and then "user/avatar/42".
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = config.messageSession.getSessionIdentifier();
        assistInfo.tagKey = "user/name/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getNickName();
        assistInfoProvider.saveInfo(assistInfo);
        assistInfo.tagKey = "user/avatar/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getAvatarUrl();
        assistInfoProvider.saveInfo(assistInfo);
    }


    /** 打开详情页面 */
    private void gotoDetails() {
        // Navigation needs a cac, an access value and detail access. If any of these is missing,
        // nothing opens.
        if (null == cac) {
            return;
        }
        if (null == cac.access) {
            return;
        }
        if (!cac.access.isDetailAccess()) {
            return;
        }
        long targetId = cac.targetEntityId;
        switch (ConversationAccessControl.Access.fromCode(cac.access.getCode())) {
            case UNSUPPORT:
                break;
            case U2U_MESSAGE:
                UserInfoActivity.actionActivity(activity, cac.targetEntityId);
                break;
            case U2G_MESSAGE:
                // The default scene group picks its member page from the current entity type. When
                // that type is known, the break below leaves the outer switch, so a type with no
                // case opens nothing. When it is null, the code goes on to the group cache lookup.
                if (targetId == SceneHelper.getDefaultGroupId()) {
                    UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
                    if (null != entityType) {
                        switch (entityType) {
                            case FAMILY:
                                FamilyMemberFragment.actionActivity(activity, targetId);
                                break;
                            case ENTERPRISE:
                            case ORGANIZATION:
                                //部门成员
                                EnterpriseMemberFragment.actionActivity(activity, SceneHelper.getContextIdByGroupId(targetId));
                                break;
                        }
                        break;
                    }
                }
                // Group details come only from the local cache. A group that is not cached opens
                // nothing.
                GroupDTO groupDTO = GroupCacheSupport.getByGroupId(activity, targetId);
                if (null == groupDTO) {
                    break;
                }
                if (null != groupDTO.getDiscriminator()) {
                    switch (GroupDiscriminator.fromCode(groupDTO.getDiscriminator())) {
                        case UNKNOWN:
                            break;
                        case FAMILY:
                            FamilyMemberFragment.actionActivity(activity, targetId);
                            break;
                        case ENTERPRISE:
                            //部门成员
                            EnterpriseMemberFragment.actionActivity(activity, SceneHelper.getContextIdByGroupId(targetId));
                            break;
                        case GROUP:
                            // The member manager opens only for a group whose privacy flag is
                            // PRIVATE and whose member status is ACTIVE. A null flag or status
                            // stops the check. Request code 3001 is matched in onActivityResult.
                            if (null == groupDTO.getPrivateFlag()) {
                                break;
                            }
                            if (GroupPrivacy.PRIVATE != GroupPrivacy.fromCode(groupDTO.getPrivateFlag())) {
                                break;
                            }
                            if (null == groupDTO.getMemberStatus()) {
                                break;
                            }
                            if (groupDTO.getMemberStatus() != GroupMemberStatus.ACTIVE.getCode()) {
                                break;
                            }
                            PrivateGroupMemberManagerActivity.actionActivityForResult(activity, 3001, targetId);
                            break;
                        case PM:
                            break;
                    }
                }
                break;
        }
    }

	/*****************************************************************
	 *	ui
	 ******************************************************************/

    private ConversationAccessControl cac;

    public void createMenu(MenuInflater inflater, Menu menu) {
        // The menu is cleared first, so any failed guard below leaves it empty. A detail resource
        // id of 0 means there is no icon to show, so no menu is built.
        menu.clear();

        if (null == cac)
            return;
        if (null == cac.access) {
            return;
        }
        if (cac.access.getDetailResId() == 0) {
            return;
        }

        long targetId = cac.targetEntityId;
        switch (ConversationAccessControl.Access.fromCode(cac.access.getCode())) {
            case UNSUPPORT:
                break;
            case U2U_MESSAGE:
                inflater.inflate(R.menu.menu_nc_conversation, menu);
                menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                        cac.access.getDetailResId()));
                break;
            case U2G_MESSAGE:
                // Follows the same branching as gotoDetails, so the icon appears in the cases
                // where tapping it can open a page.
                if (targetId == SceneHelper.getDefaultGroupId()) {
                    UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
                    if (null != entityType) {
                        switch (entityType) {
                            case FAMILY:
                                inflater.inflate(R.menu.menu_nc_conversation, menu);
                                menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                                        cac.access.getDetailResId()));
                                break;
                            case ENTERPRISE:
                            case ORGANIZATION:
                                inflater.inflate(R.menu.menu_nc_conversation, menu);
                                menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                                        cac.access.getDetailResId()));
                                break;
                        }
                        break;
                    }
                }

                GroupDTO groupDTO = GroupCacheSupport.getByGroupId(activity, targetId);
                if (null == groupDTO) {
                    break;
                }
                if (null != groupDTO.getDiscriminator()) {
                    // The menu is inflated whenever a discriminator is present. The detail icon is
                    // set only for FAMILY, ENTERPRISE and active private GROUP. In the other cases
                    // the item keeps whatever icon the menu resource defines.
                    inflater.inflate(R.menu.menu_nc_conversation, menu);
                    switch (GroupDiscriminator.fromCode(groupDTO.getDiscriminator())) {
                        case UNKNOWN:
                            break;
                        case FAMILY:
                            menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                                    cac.access.getDetailResId()));
                            break;
                        case ENTERPRISE:
                            menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                                    cac.access.getDetailResId()));
                            break;
                        case GROUP:
                            if (null == groupDTO.getPrivateFlag()) {
                                break;
                            }
                            if (GroupPrivacy.PRIVATE != GroupPrivacy.fromCode(groupDTO.getPrivateFlag())) {
                                break;
                            }
                            if (null == groupDTO.getMemberStatus()) {
                                break;
                            }
                            if (groupDTO.getMemberStatus() != GroupMemberStatus.ACTIVE.getCode()) {
                                break;
                            }
                            menu.getItem(0).setIcon(ContextCompat.getDrawable(TaltevoApp.getContext(),
                                    cac.access.getDetailResId()));
                            break;
                        case PM:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Only the member item is handled; any other item id is ignored.
     */
    public void onMenuSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_conversation_member:
                gotoDetails();
                break;
        }
    }


    /** 是否需要支持输入栏 */
    public boolean inputSupport() {
        // With no access information, input is reported as unsupported.
        if (null == cac)
            return false;
        if (null == cac.access) {
            return false;
        }
        return cac.access.isInputAccess();
    }

    /** activity 回调处理 */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are not handled and return false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        switch (requestCode) {
            // After the private group manager returns, user and group info are refreshed. This
            // call runs on the thread that delivers the result, not on the thread pool. Returning
            // true marks the result as handled.
            case 3001:
                updateUserInfo();
                return true;
        }
        return false;
    }
}
