/*
 * Sends a verify-and-logon command and, when the typed response is handled, saves the logon data
 * to local preferences and connects the client controller. The stored identifier comes from
 * cache(), not from the command, so cache() must be called before the result is handled.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonCommandResponse;
import com.taltevo.rest.user.VerifyAndLogonCommand;
import com.taltevo.rest.user.VerifyAndLogonRestResponse;

public class VerifyAndLogonRequest extends RestRequestBase {

    private VerifyAndLogonCommand cmd;
    private String identifier;
    private String password;

    public VerifyAndLogonRequest(Context context, VerifyAndLogonCommand cmd) {
        super(context, cmd);
        setApi("/user/verifyAndLogon");
        setResponseClazz(VerifyAndLogonRestResponse.class);

        this.cmd = cmd;
    }

    /**
     * If this is never called, identifier stays null, and onBackgroundResult passes that null to
     * logonSuccess.
     */
    public void cache(String identifier, String password){
        this.identifier = identifier;
        this.password = password;
    }

    @Override
    protected void onBackgroundResult() {
        LogonCommandResponse response = ((VerifyAndLogonRestResponse) getRestResponse()).getResponse();
        // The cast relies on the VerifyAndLogonRestResponse class set in the constructor.
        // connect() on the next line runs only after the logon data is saved.
        LocalPreferences.logonSuccess(getContext(), identifier, "", response);
        TaltevoApp.getClientController().connect();
    }
}
