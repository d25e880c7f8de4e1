/*
 * Joins a group from a scanned QR code, using the group id and inviter id carried in the start
 * intent. startService puts both ids on an implicit action and converts it to an explicit intent
 * before starting the service. onHandleIntent first checks the local group cache: an active member
 * goes straight to the group conversation. Anyone else leads to a join request, which blocks while
 * waiting for the reply. After a successful join the conversation opens, and a follow-up group
 * fetch refreshes the cache. mGroupId and mInviterId are set on each intent and read by both
 * request methods, so those methods depend on onHandleIntent running first.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.taltevo.android.tools.ServiceConnectionManager;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JoinGroupByQRCodeService extends IntentServiceBase {

    /**
     * A null context is only logged; no service is started and no toast is shown.
     */
    public static void startService(Context context, long groupId, long inviterId) {
        if (null == context) {
            ELog.e("!!!", "null == context");
            return;
        }

        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.join_group_by_qrcode");
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_INVITER_ID, inviterId);

        Intent explicitIntent = ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent);

        context.startService(explicitIntent);
    }

    public JoinGroupByQRCodeService() {
        super(JoinGroupByQRCodeService.class.getName());
    }

    public JoinGroupByQRCodeService(String name) {
        super(name);
    }

    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_INVITER_ID = "key_inviter_id";

    /**
     * These fields are overwritten by every handled intent, not kept between them.
     */
    private long mGroupId;
    private long mInviterId;
    private GroupDTO mGroup;

    @Override
    protected void onHandleIntent(Intent intent) {
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0);

        // 0 is the getLongExtra default, so a missing group id and an explicit id of 0 are both
        // rejected with a toast.
        if (mGroupId == 0) {
            ToastManager.showToastShort(getBaseContext(), R.string.toast_invalid_group);
            return;
        }

        mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);
        // A group that is not cached, or is cached with a null or non-active member status, falls
        // through to the join request below.
        if (null == mGroup) {
            // if group does not exist start join
        } else {
            // if group exists.
            if (null != mGroup.getMemberStatus()) {
                // The byte value of the member status is compared with the ACTIVE code; any other
                // status means the user still has to join.
                if (mGroup.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
                    // already a member, open the conversation directly
                    ConversationActivity.actionConversation(getBaseContext(),
                            2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                }
            }
        }

        joinPrivateGroupByQRCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the join request and blocks until it completes.
     */
    private void joinPrivateGroupByQRCode() {
        RequestToJoinGroupCommand requestToJoinGroupCommand = new RequestToJoinGroupCommand();
        requestToJoinGroupCommand.setGroupId(mGroupId);
        requestToJoinGroupCommand.setInviterId(mInviterId);

        // The future is passed to the request as both the success and the error listener, so one
        // get call receives the response or the failure.
        RequestFuture<StringRestResponse> requestFuture = RequestFuture.newFuture();
        RequestToJoinGroupByQRCodeRequest request = new RequestToJoinGroupByQRCodeRequest(this,
                requestToJoinGroupCommand);
        GsonRequest<StringRestResponse> gsonRequest =
                new GsonRequest<>(request, requestFuture, requestFuture, false);
        executeRequest(gsonRequest);

        try {
            // This blocks the current thread for up to 30 minutes. A null response, an error code
            // other than 200, an interruption, an execution failure and a timeout all end in the
            // same ng_join_fail toast.
            StringRestResponse response = requestFuture.get(30L, TimeUnit.MINUTES);
            if (response == null) {
                ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
            } else if (response.getErrorCode() != 200) {
                ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
            } else {
                // join success
                ConversationActivity.actionConversation(getBaseContext(),
                        2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);

                // This runs after the conversation has already been launched, so the cache refresh
                // does not delay opening it.
                getGroupInfo();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
        } catch (TimeoutException e) {
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
        }
    }

    /**
     * This fetches the joined group and writes it to GroupCacheSupport. A later scan can then hit
     * the cache, and an active status there goes straight to the conversation.
     */
    private void getGroupInfo() {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);

        RequestFuture<GetRestResponse> future = RequestFuture.newFuture();
        GetRequest request = new GetRequest(this, cmd);
        GsonRequest<GetRestResponse> gsonRequest = new GsonRequest<>(request, future, future, false);
        executeRequest(gsonRequest);

        try {
            GetRestResponse restResponse = future.get(30L, TimeUnit.MINUTES);
            // A null response or an error code other than 200 leaves the cache unchanged and shows
            // no message to the user; exceptions are only printed.
            if (restResponse == null) {
            } else if (restResponse.getErrorCode() != 200) {
            } else {
                GroupDTO groupDTO = restResponse.getResponse();

                GroupCacheSupport.update(getBaseContext(), groupDTO);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
