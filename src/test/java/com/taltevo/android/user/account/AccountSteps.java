package com.taltevo.android.user.account;

import com.google.gson.Gson;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.user.LogonCommandResponse;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StartEndpoints;

/**
 * Steps the account tests share: a registered user of the stand-in whose session the app holds, as the
 * log-on screen leaves it.
 */
public class AccountSteps {

    public static final String PHONE = "13900000002";
    public static final String PASSWORD = "secret-2";

    public static StandInServer.User loggedOnUser(StandIn standIn) {
        return logOn(standIn, StartEndpoints.seedUser(standIn.server, PHONE, PASSWORD, "Stand-in Park"));
    }

    /** The app holds the session of this user of the stand-in (another user's, when a test changes hands). */
    public static StandInServer.User logOn(StandIn standIn, StandInServer.User user) {
        LogonCommandResponse response = new Gson().fromJson("{\"contentServer\":\"" + standIn.server.getContentServer() + "\"}",
                LogonCommandResponse.class);
        response.setUid(user.id);
        response.setLoginToken(standIn.server.store.logon(user));
        LocalPreferences.logonSuccess(RuntimeEnvironment.getApplication(), user.identifier, "", response);
        return user;
    }
}
