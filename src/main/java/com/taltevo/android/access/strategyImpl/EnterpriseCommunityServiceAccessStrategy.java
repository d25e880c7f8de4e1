/*
 * Grants access by the current user's group membership status, read from EntityHelper. A missing
 * or INACTIVE status shows a prompt whose confirm button opens the certificate application for the
 * current entity. A WAITING status shows a notice whose cancel button sends a leave-enterprise
 * request. Once that request finishes, or fails with error code 10101, the application screen
 * opens again through the callbacks below. Only ACTIVE returns true. The class is its own
 * RestCallback, and it shows one progress dialog while a request runs.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.contact.LeaveEnterpriseRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.group.GroupMemberStatus;

public class EnterpriseCommunityServiceAccessStrategy extends AccessStrategyBase implements IAccessStrategy, RestCallback {
    private static final String TAG = EnterpriseCommunityServiceAccessStrategy.class.getSimpleName();

    private static final int REST_ID_LEAVE = 1;
    protected ProgressDialog mProgressDialog;

    public EnterpriseCommunityServiceAccessStrategy(Activity activity, String title) {
        super(activity, title);
    }

    @Override
    public boolean accessStrategy() {

        GroupMemberStatus groupMemberStatus = EntityHelper.getGroupMemberStatus();
        // The status may be null, so it is logged only when present.
        if(groupMemberStatus != null) {
            ELog.d(TAG, "group member status = " + groupMemberStatus.getCode());
        }
        // The null test must come first so that getCode is never called on null. INACTIVE is
        // matched by code, not by enum identity. This branch returns nothing itself, so it ends at
        // the final return false.
        if(groupMemberStatus == null || groupMemberStatus.getCode() == GroupMemberStatus.INACTIVE.getCode()) {
            AlertDialog dialog = new AlertDialog
                    .Builder(context)
                    .setTitle(context.getString(R.string.prompt_dialog_title))
                    .setMessage(context.getString(R.string.access_need_verify))
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entity id and type are read when the button is pressed, not when
                            // the check runs.
                            EnterpriseCertificateApplicationActivity.actionActivity(context, EntityHelper.getEntityContextId(),
                                    EntityHelper.getEntityType());
                        }
                    })
                    .create();
            dialog.show();
        } else {
            // Only a non-null status whose code differs from INACTIVE gets here. Any status not
            // named in this switch creates no dialog and falls through to return false.
            switch (groupMemberStatus) {
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    AlertDialog dialog = new AlertDialog
                            .Builder(context)
                            .setTitle(context.getString(R.string.prompt_dialog_title))
                            .setMessage(context.getString(R.string.access_verify_need_waiting))
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                // Here cancel is the button that acts. It builds a
                                // LeaveEnterpriseCommand for the current entity and queues it. The
                                // reply comes back through onRestComplete or onRestError, and
                                // onRestStateChanged drives the progress dialog meanwhile.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LeaveEnterpriseCommand cmd = new LeaveEnterpriseCommand();
                                    cmd.setEnterpriseId(EntityHelper.getEntityContextId());
                                    LeaveEnterpriseRequest leaveEnterpriseRequest = new LeaveEnterpriseRequest(context, cmd);
                                    // The id lets the callbacks pick out this request. Id 1 is
                                    // matched by the REST_ID_LEAVE cases below.
                                    leaveEnterpriseRequest.setId(REST_ID_LEAVE);
                                    leaveEnterpriseRequest.setRestCallback(EnterpriseCommunityServiceAccessStrategy.this);
                                    RestRequestManager.addRequest(leaveEnterpriseRequest.call(), "");
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                // Confirm only closes the notice, so the user keeps waiting and
                                // the check stays denied.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    dialog.show();
                    return false;
                case ACTIVE:
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase rawResponse) {
        // A successful leave opens the application screen using only the context, without the
        // entity id and type passed in accessStrategy.
        switch (request.getId()) {
            case REST_ID_LEAVE:
                EnterpriseCertificateApplicationActivity.actionActivity(context);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
            case DONE:
                hideProgress();
                break;
            case RUNNING:
                showProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // For the leave request the error counts as handled whatever its code, and only code 10101
        // also opens the application screen. Any other request id returns false.
        boolean done = true;
        switch (request.getId()) {
            case REST_ID_LEAVE:
                if(errorCode == 10101) {
                    EnterpriseCertificateApplicationActivity.actionActivity(context);
                }
                break;
            default:
                done = false;
                break;
        }
        return done;
    }

    public void showProgress() {
        showProgress(context.getString(R.string.waiting));
    }

    public void showProgress(String message) {
        if (message == null) {
            return;
        }
        // Skips showing the dialog if the activity is already finishing.
        if (context.isFinishing()) {
            return;
        }
        // The single dialog is reused, and only its message changes between runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created, for example when a DONE arrives without a
        // preceding RUNNING.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
    }
}
