/*
 * Checks where SignUpRequest stores the token the server returns when it is sent through
 * RestRequestManager. signUp builds a mobile sign-up command with the phone as its token and
 * override turned off, then settles it. A new phone gets a signup- token under its own preference
 * key and a verification code on the server, and the session token stays unset. An already
 * registered phone gets no sign-up token.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.user.SignupCommand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The sign-up token the server hands out is kept under its own key, not in the session token's slot that
 * every later request sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpRequestTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    private void signUp(String phone) {
        SignupCommand cmd = new SignupCommand();
        cmd.setType("mobile");
        cmd.setToken(phone);
        // With override off, a phone that is already registered is not signed up again, which the
        // second test relies on.
        cmd.setIfExistsThenOverride(0);
        cmd.setNamespaceId(999985);
        cmd.setRegionCode(86);
        RestRequestManager.addRequest(new SignUpRequest(app, cmd).call(), this);
        standIn.settle();
    }

    @Test
    public void signUpTokenLeavesTheSessionTokenAlone() {
        signUp("13900000005");

        assertEquals("", LocalPreferences.getToken(app));
        assertTrue(LocalPreferences.getString(app, "pref_key_signup_token", "").startsWith("signup-"));
        // The server recorded a verification code for the new phone.
        assertNotNull(AccountEndpoints.lastCode(standIn.server.store, "13900000005"));
    }

    @Test
    public void aRegisteredPhoneGetsNoSignUpToken() {
        // Seeding the phone as an existing user makes the server refuse to hand out a sign-up
        // token.
        standIn.server.store.addUser("13900000006", "secret-6", "Six");

        signUp("13900000006");

        assertEquals("", LocalPreferences.getString(app, "pref_key_signup_token", ""));
    }
}
