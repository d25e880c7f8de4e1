/*
 * Sends a logon command to the user logon endpoint and marks local preferences offline as soon as
 * the request is built. When the typed logon response is handled, it saves the session and then
 * connects the client controller.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.LogonRestResponse;

public class LogonRequest extends RestRequestBase {

    private LogonCommand cmd;

    public LogonRequest(Context context, LogonCommand cmd) {
        super(context, cmd);
        setApi("/user/logon");
        setResponseClazz(LogonRestResponse.class);

        // Because this runs in the constructor, the offline state is set before the request is
        // sent, whatever the outcome turns out to be.
        LocalPreferences.offLine(context);
        this.cmd = cmd;
    }

    @Override
    protected void onBackgroundResult() {

        // The identifier comes from the command kept in the constructor. The cast relies on the
        // LogonRestResponse class set there. connect() is called only after this data is saved.
        LocalPreferences.logonSuccess(getContext(), cmd.getUserIdentifier(), "", ((LogonRestResponse) getRestResponse()).getResponse());
        TaltevoApp.getClientController().connect();
    }
}
