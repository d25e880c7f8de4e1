package com.taltevo.android.user.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StartEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Log-off from the settings screen: the session ends in the app and, though the screen closes at once,
 * on the server too; another user who logs on then sees their own data.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOffTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logOffEndsTheSessionOnTheServer() {
        AccountSteps.loggedOnUser(standIn);
        String token = LocalPreferences.getToken(app);
        FragmentLaunch settings = logOffFromSettings();

        assertTrue(settings.isFinishing());
        assertFalse(LocalPreferences.isLoggedIn(app));
        assertTrue(standIn.server.calls().contains("/user/logoff"));
        assertFalse(standIn.server.store.tokens.containsKey(token));
    }

    @Test
    public void aLogOnAsAnotherUserShowsThatUsersCommunity() {
        // The first main screen is built from the intent HomeSession gives for its log-on, so a
        // session and main screen exist before the log-off.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                HomeSession.nextStarted(HomeSession.logOn(standIn))).setup();
        standIn.settle();
        // The same phone and password are seeded again with the community name Second Park, which
        // the last assertion expects to see after the new log-on.
        StartEndpoints.seedUser(standIn.server, AccountSteps.PHONE, AccountSteps.PASSWORD, "Second Park");
        logOffFromSettings();
        // The first main screen is torn down after log-off so it does not stay alive next to the
        // second one.
        first.pause().stop().destroy();

        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, AccountSteps.PHONE, AccountSteps.PASSWORD);
        // The second main screen opens from the intent the log-on screen started, as the app's own
        // flow would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, HomeSession.nextStarted(logon)).setup().get();
        standIn.settle();

        TextView community = main.findViewById(R.id.tv_current_account_info);
        assertEquals("Second Park", community.getText().toString());
    }

    /** Settings, 退出登录 and its confirmation; the settings screen closes. */
    private FragmentLaunch logOffFromSettings() {
        Intent intent = new Intent(app, FragmentLaunch.class)
                .putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, SettingsFragment.class.getName());
        ActivityController<FragmentLaunch> controller = Robolectric.buildActivity(FragmentLaunch.class, intent).setup();
        FragmentLaunch settings = controller.get();

        settings.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) confirm.findViewById(R.id.item_layout)).getChildAt(0).performClick();
        controller.pause().stop().destroy();
        standIn.settle();
        return settings;
    }
}
