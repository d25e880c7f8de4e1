/*
 * Shows an InvitationDialog on the launching activity, but only when AccessController.verify with
 * Access.AUTH returns true; the check runs on every call whatever needVerify holds, and actionName
 * and actionData go unused.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.modual.invitation.InvitationDialog;

/**
 * 邀请好友
 */
public class ActionInvitation extends ActionBase {
    public ActionInvitation(Activity context, byte actionType, String actionName, String actionData, boolean needVerify) {
        super(context, actionType, actionName, actionData, needVerify);
    }

    @Override
    void action() {
        if (AccessController.verify(context, Access.AUTH)) {
            new InvitationDialog(context).show();
        }
    }
}
