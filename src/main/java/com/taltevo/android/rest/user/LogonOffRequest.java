/*
 * Wraps the user logoff endpoint in a RestRequestBase request and, after the inherited result
 * handling, tells the client controller to disconnect.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.volley.vendor.RestRequestBase;

public class LogonOffRequest extends RestRequestBase {

    public LogonOffRequest(Context context) {
        super(context);
        setApi("/user/logoff");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Runs only after super.onBackgroundResult() returns, so the base class finishes with the
        // logoff result before the connection is dropped.
        TaltevoApp.getClientController().disconnect(true);
    }

}
