/*
 * Checks, under Robolectric, how MainActivity ends a broken session: a token that standIn.server
 * no longer holds, a kick-off broadcast and an exit broadcast. Every test starts from setUp, which
 * seeds a user, logs on through LogonActivity and opens the main screen that log-on started. Each
 * case ends in assertBackToLogOn, which expects LogonActivity to be the next screen started and
 * the logged-in flag to be cleared.
 */
package com.taltevo.android.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Session repair on any screen (BaseFragmentActivity): a token the server no longer knows, a kick-off
 * by another log-on, and an exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRepairTest {

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity main;

    @Before
    public void setUp() {
        // The permissions and the seeded user must exist before log-on, and openMain reads the
        // intent that logOn made LogonActivity start, so these steps must run in this order.
        StartScreens.grantPermissions();
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);
        // the screen in front has the window focus (its authorization receiver ignores broadcasts without it)
        main = StartScreens.openMain(shadowOf(logon).getNextStartedActivity());
        // Lets work queued while opening the main screen finish before a test acts.
        standIn.settle();
    }

    @After
    public void leave() {
        StartScreens.leaveTheApp();
    }

    /**
     * Builds the local authorization intent that the main screen listens for, carrying state.code
     * and desc. It then advances the main looper 300 ms so that delayed reactions to the broadcast
     * also run.
     */
    private void broadcast(AuthorizationState state, String desc) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.authorization");
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION, state.code);
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION_DESC, desc);
        LocalBroadcastManager.getInstance(main).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Consumes the next started intent, so it can be used once per test; if no screen was started,
     * next is null and the call fails there.
     */
    private void assertBackToLogOn() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LocalPreferences.isLoggedIn(main));
    }

    @Test
    public void anInvalidTokenIsRepairedByLogonByTokenOrEndsTheSession() {
        // the server forgets the session: the next call is refused as unauthorised
        standIn.server.store.tokens.clear();
        // With the tokens cleared, this request is refused; the app then tries /user/logonByToken,
        // which fails too, so the session ends.
        main.executeRequest(new GetUserInfoRequest(main).call());
        standIn.settle();
        // The refusal, the log-on-by-token call and its answer come in stages, so the test
        // settles, advances the clock and settles again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        standIn.settle();

        assertTrue(standIn.server.calls().contains("/user/logonByToken"));
        assertBackToLogOn();
    }

    @Test
    public void aKickOffShowsItsReasonThenGoesToLogOn() {
        // The reason text passed here is the same text the dialog's message view must show.
        broadcast(AuthorizationState.KICK_OFF, "您的账号已在别处登录");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在别处登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing leaves the main screen until the positive button is clicked; idle then runs the
        // navigation it posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBackToLogOn();
    }

    @Test
    public void anExitEndsTheSession() {
        // An exit carries no description, and the main screen must both start log-on and finish
        // itself.
        broadcast(AuthorizationState.EXIT, null);

        assertBackToLogOn();
        assertTrue(main.isFinishing());
    }
}
