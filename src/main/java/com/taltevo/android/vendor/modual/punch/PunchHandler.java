/*
 * Base for punch screens' request handlers that lets the user cancel a leave application.
 * cancelLeaveApply first asks for confirmation, and only the positive button sends the cancel
 * request, built from the current scene token and the application's request token. Replies go to
 * the subclass through onComplete and onError, and request states drive the progress indicator.
 */
package com.taltevo.android.vendor.modual.punch;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.rest.approval.CancelApprovalRequestBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.BriefApprovalRequestDTO;
import com.taltevo.rest.approval.CancelApprovalRequestBySceneCommand;

public abstract class PunchHandler extends RequestHandler implements RestCallback {

	/**
	 * Id stamped on the cancel request so that onComplete can tell its reply from others.
	 */
	public final static int REST_ID_CANCEL_APPROVAL_REQUEST = 1;

	public PunchHandler(Activity activity) {
		super(activity);
	}

	public void cancelLeaveApply(BriefApprovalRequestDTO dto) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_hint)
				.setMessage(R.string.punch_dialog_cancel_leave_apply)
				.setNegativeButton(R.string.punch_not_now, null)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelApprovalRequest(dto);
					}
				}).create();
		dialog.show();
	}

	private void cancelApprovalRequest(BriefApprovalRequestDTO dto) {
		CancelApprovalRequestBySceneCommand cmd = new CancelApprovalRequestBySceneCommand();
		cmd.setSceneToken(SceneHelper.getToken());
		cmd.setRequestToken(dto.getRequestToken());

		CancelApprovalRequestBySceneRequest request = new CancelApprovalRequestBySceneRequest(context, cmd);
		request.setRestCallback(this);
		request.setId(REST_ID_CANCEL_APPROVAL_REQUEST);
		call(request.call());
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// Every reply is forwarded to onComplete and then reported as handled, whatever onComplete
		// does with it.
		onComplete(request, response);
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int error, String message) {
		return onError(request, error, message);
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state) {
			// Both a finished and an abandoned request hide the progress indicator, so it never
			// stays up after a request ends.
			case QUIT:
			case DONE:
				progressHide();
				break;
			case RUNNING:
				progressShow();
				break;
			default:

				break;
		}
	}

}
