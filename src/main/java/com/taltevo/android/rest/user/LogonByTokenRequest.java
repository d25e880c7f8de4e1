/*
 * Logs on with a token via /user/logonByToken, then stores the logon state and starts the app-wide
 * client connection.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonByTokenCommand;
import com.taltevo.rest.user.LogonByTokenRestResponse;

public class LogonByTokenRequest extends RestRequestBase {

	public LogonByTokenRequest(Context context, LogonByTokenCommand command) {
		super(context, command);
		setApi("/user/logonByToken");
		setResponseClazz(LogonByTokenRestResponse.class);
	}

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();
		// mark the user as logged on, then open the client connection
		LocalPreferences.saveInt(getContext(), "pref_key_logon_state", 3);
		TaltevoApp.getClientController().connect();
	}
}
