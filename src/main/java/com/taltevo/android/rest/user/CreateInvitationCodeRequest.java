/*
 * Sends a command to create an invitation code. The server's reply is read into a
 * CreateInvitationCodeRestResponse for callers to inspect.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.CreateInvitationCodeRestResponse;
import com.taltevo.rest.user.CreateInvitationCommand;

public class CreateInvitationCodeRequest extends RestRequestBase {

	public CreateInvitationCodeRequest(Context context, CreateInvitationCommand command) {
		super(context, command);
		setApi("/user/createInvitationCode");
		setResponseClazz(CreateInvitationCodeRestResponse.class);
	}
}
