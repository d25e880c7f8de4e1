/*
 * Checks the developer options screen, which opens after the log-on logo is tapped six times. Its
 * general preference fragment is opened directly through EXTRA_SHOW_FRAGMENT. The tests call the
 * preference listeners themselves and then check shared preferences, started activities, copied
 * database files and the ELog flags. Permissions are granted before each test.
 */
package com.taltevo.android.developer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer options: reached by six taps on the log-on screen's logo; they change the server base, open log
 * channels and copy the databases out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        StartScreens.grantPermissions();
    }

    @Test
    public void sixTapsOnTheLogoOpenTheDeveloperOptions() {
        LogonActivity logon = StartScreens.startLogon(standIn);
        // After five taps and a second of idling on the main looper, no activity may have started.
        for (int i = 0; i < 5; i++) {
            logon.findViewById(R.id.img_logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(logon).getNextStartedActivity());

        // The sixth tap, followed by idling, must start the developer options activity.
        logon.findViewById(R.id.img_logo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(DeveloperOptionsActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Naming GeneralPreferenceFragment in the intent makes the activity show that fragment, which
     * is then the first one in its manager.
     */
    private PreferenceFragment openGeneral() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeveloperOptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, DeveloperOptionsActivity.GeneralPreferenceFragment.class.getName());
        DeveloperOptionsActivity options = Robolectric.buildActivity(DeveloperOptionsActivity.class, intent).setup().get();
        return (PreferenceFragment) options.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void theServerBaseCanBeChanged() throws Exception {
        StandInServer other = new StandInServer().start();
        try {
            StartScreens.seedUser(other);
            PreferenceFragment general = openGeneral();
            EditTextPreference server = (EditTextPreference) general.findPreference("developer_options_server_config");
            // The change listener is called directly with the second server's base URL, as if the
            // value had been typed.
            server.getOnPreferenceChangeListener().onPreferenceChange(server, other.getBaseUrl());

            assertEquals(other.getBaseUrl(), RuntimeEnvironment.getApplication().getSharedPreferences("taltevo_education", 0)
                    .getString("key_developer_server_base", null));
            // After the change, the log-on screen is started again.
            Intent next = shadowOf(general.getActivity()).getNextStartedActivity();
            assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
            // the next log-on goes to the new server
            StartScreens.logOn(standIn, StartScreens.startLogon(standIn), StartScreens.PHONE, StartScreens.PASSWORD);
            // Only the second server received "/user/logon"; the rule's server did not.
            assertTrue(other.calls().contains("/user/logon"));
            assertFalse(standIn.server.calls().contains("/user/logon"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void theDatabasesAreCopiedOut() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty database is created so there is a known file to copy.
        app.openOrCreateDatabase("developer-test.db", Context.MODE_PRIVATE, null).close();
        Preference copy = openGeneral().findPreference("developer_options_check_out_db");
        copy.getOnPreferenceClickListener().onPreferenceClick(copy);

        // After the click the preference's summary holds the directory the databases were copied
        // to.
        File copied = new File(copy.getSummary().toString(), "developer-test.db");
        assertTrue(copied.isFile());
        // The copy must be as long as the source file.
        assertEquals(app.getDatabasePath("developer-test.db").length(), copied.length());
    }

    @Test
    public void theNetworkLogChannelCanBeOpened() {
        PreferenceFragment general = openGeneral();
        CheckBoxPreference loggable = (CheckBoxPreference) general.findPreference("developer_options_loggable");
        // Turning logging on and then clicking the preference brings up the channel choice dialog.
        loggable.getOnPreferenceChangeListener().onPreferenceChange(loggable, true);
        loggable.getOnPreferenceClickListener().onPreferenceClick(loggable);

        AlertDialog channels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first channel is checked and confirmed.
        channels.getListView().performItemClick(channels.getListView().getChildAt(0), 0, 0);
        channels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the network channel is on; the web-socket channel stays off.
        assertTrue(ELog.isNetworkLoggable());
        assertFalse(ELog.isWebSocketLoggable());
    }
}
