/*
 * Checks LocalPreferences session storage against Robolectric's application context. logonSuccess
 * stores the uid, token, account and access points from a LogonCommandResponse, and isLoggedIn
 * reports on them. offLine drops the uid, token and access points but keeps the last logon
 * account. Robolectric builds a fresh application for each test, so the first assertion sees no
 * earlier session.
 */
package com.taltevo.android.preferences;

import android.content.Context;

import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session rules the start rests on: what a log-on keeps, what logging off drops. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a logon response with the given uid and token and a single access point.
     */
    private static LogonCommandResponse session(long uid, String token) {
        LogonCommandResponse response = new LogonCommandResponse();
        response.setUid(uid);
        response.setLoginToken(token);
        response.setAccessPoints(Arrays.asList("127.0.0.1:1"));
        return response;
    }

    @Test
    public void aLogOnKeepsTheSessionAndOffLineEndsItButKeepsTheAccount() {
        assertFalse(LocalPreferences.isLoggedIn(context));

        LocalPreferences.logonSuccess(context, "13800000001", "", session(7L, "token-7"));
        assertTrue(LocalPreferences.isLoggedIn(context));
        assertEquals(7L, LocalPreferences.getUid(context));
        assertEquals("token-7", LocalPreferences.getToken(context));
        assertEquals("13800000001", LocalPreferences.getAccount(context));
        assertEquals(Arrays.asList("127.0.0.1:1"), LocalPreferences.getAccessPoints(context));

        LocalPreferences.offLine(context);
        assertFalse(LocalPreferences.isLoggedIn(context));
        // After offLine the uid reads as 0 and the token is cleared, like a state that was never
        // logged on.
        assertEquals(0L, LocalPreferences.getUid(context));
        assertEquals("", LocalPreferences.getToken(context));
        assertTrue(LocalPreferences.getAccessPoints(context).isEmpty());
        // The phone survives under the last-logon-account key so it can be offered again at the
        // next log-on.
        assertEquals("13800000001", LocalPreferences.getString(context, "pref_key_last_logon_account", ""));
    }

    @Test
    public void aSessionWithoutAUserIsNotALogOn() {
        LocalPreferences.logonSuccess(context, "13800000001", "", session(0L, "token-0"));
        // A uid of 0 is not a log-on even when a token is stored.
        assertFalse(LocalPreferences.isLoggedIn(context));
    }
}
