/*
 * Group actions shared by several screens: joining a group, and inviting a user to become admin
 * after a confirmation dialog. Each action builds a command, tags its request with a REST_ id,
 * registers this handler as the callback and passes the request to call. Completion, error and
 * state callbacks are forwarded to onComplete, onError, progressShow and progressHide, which the
 * subclass implements. So the subclass decides how requests run, how progress appears and which
 * request ids trigger a refresh.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.rest.group.InviteToBeAdminRequest;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.InviteToBeAdminCommand;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.user.UserInfo;

/**
 * 俱乐部、小组、公开小组共同调用的操作，如订阅等
 */
public abstract class GroupHandler extends RequestHandler implements RestCallback {
    /**
     * The activity used to build requests, resolve strings and host the dialog.
     */
    private Activity context;
    /**
     * Ids set on requests so that onComplete can tell which action finished.
     */
    public static final int REST_SUBSCRIBE = 1;
    public static final int REST_UNSUBSCRIBE = 2;
    public static final int REST_INVITE_TO_BE_ADMIN = 3;

    public GroupHandler(Activity activity) {
        super(activity);
        this.context = activity;
    }

    /**
     * The group is passed to the request as well as its id. The completion reaches onComplete with
     * id REST_SUBSCRIBE.
     */
    public  void subscribe(GroupDTO group) {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(group.getId());

        RequestToJoinRequest request = new RequestToJoinRequest(context, cmd, group);
        request.setId(REST_SUBSCRIBE);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * id is the user to invite. Nothing is sent unless the positive button is pressed.
     */
    public void invite(final GroupDTO group, final long id) {
        // Read before the dialog opens, so the inviter name comes from the cache as it is at that
        // moment.
        final UserInfo userInfo = UserCacheSupport.get(context);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_invite_group_manager)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        InviteToBeAdminCommand cmd = new InviteToBeAdminCommand();
                        // A null group sends group id 0 and puts the default group name into the
                        // text.
                        cmd.setGroupId(group == null ? 0L : group.getId());
                        cmd.setUserId(id);
                        String groupName = group == null ? context.getString(R.string.ng_name_default) : group.getName();
                        // The inviter is named only when a cached user with a non-empty account
                        // name exists; otherwise the text without an inviter is used.
                        if (null == userInfo) {
                            cmd.setInvitationText(context.getString(R.string.ng_manager_invited_content, groupName));
                        } else {
                            if (!Utils.isNullString(userInfo.getAccountName())) {
                                cmd.setInvitationText(context.getString(R.string.ng_manager_invite_content, userInfo.getAccountName(), groupName));
                            } else {
                                cmd.setInvitationText(context.getString(R.string.ng_manager_invited_content, groupName));
                            }
                        }
                        InviteToBeAdminRequest request = new InviteToBeAdminRequest(context, cmd);
                        request.setId(REST_INVITE_TO_BE_ADMIN);
                        request.setRestCallback(GroupHandler.this);
                        call(request.call());
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        // Always reports the completion as handled after forwarding it.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // The subclass's onError decides whether the error counts as handled.
        return onError(request, error, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows on RUNNING and hides on both QUIT and DONE, so it is hidden whether a
        // request finishes or is abandoned. Other states are ignored.
        switch (state) {
            case RUNNING:
                progressShow();
                break;
            case QUIT:
            case DONE:
                progressHide();
                break;
        }
    }
}
