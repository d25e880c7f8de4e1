package com.taltevo.android.app.version;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check: silent when the main screen opens, spoken when asked for in the settings. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Recorded in setUp but not built there, so any offer a test seeds is in place before the main
     * screen checks.
     */
    private Intent mainIntent;

    @Before
    public void setUp() {
        StartScreens.grantPermissions();
        // the device has free storage (Robolectric's StatFs reports none unless told)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StartScreens.seedUser(standIn.server);
        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);
        mainIntent = shadowOf(logon).getNextStartedActivity();
    }

    @After
    public void leave() {
        StartScreens.leaveTheApp();
    }

    /**
     * Offers version 99.0.0 with the given forceFlag; the tests pass 1 for a forced update, which
     * finishes the main screen, and 0 for an optional one, which keeps it open.
     */
    private void offerVersion(int major, int forceFlag) {
        Map<String, Object> upgrade = new LinkedHashMap<String, Object>();
        upgrade.put("major", major);
        upgrade.put("minor", 0);
        upgrade.put("revision", 0);
        upgrade.put("forceFlag", forceFlag);
        upgrade.put("infoUrl", standIn.server.getBaseUrl() + "/version/info");
        upgrade.put("downloadUrl", standIn.server.getBaseUrl() + "/version/app.apk");
        standIn.server.store.table("version.upgrade").add(upgrade);
    }

    @Test
    public void theMainScreenChecksSilently() {
        StartScreens.openMain(mainIntent);
        standIn.settle();

        assertTrue(standIn.server.calls().contains("/version/getUpgradeInfo"));
        // With nothing seeded, the check stops after getUpgradeInfo: no URLs are fetched, and no
        // dialog or toast is shown.
        assertFalse(standIn.server.calls().contains("/version/getVersionUrls"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aNewerVersionIsOfferedAndUpdatingOpensTheDownload() {
        offerVersion(99, 1);
        MainActivity main = StartScreens.openMain(mainIntent);
        standIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersionUpdateDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_done).performClick();
        // Advances the main looper's clock by 300 ms, so anything the click posted with a delay up
        // to that runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(standIn.server.getBaseUrl() + "/version/app.apk", download.getDataString());
        // With forceFlag 1, opening the download also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOptionalUpdateOpensTheDownloadAndKeepsTheApp() {
        offerVersion(99, 0);
        MainActivity main = StartScreens.openMain(mainIntent);
        standIn.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // With forceFlag 0, the main screen stays open after the download starts.
        assertFalse(main.isFinishing());
    }

    /** Asks for the check in the settings; answers the toast it shows. */
    private String checkInTheSettings() {
        // FragmentLaunch hosts whichever fragment class KEY_FRAGMENT_NAME names, here the
        // settings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentLaunch.class)
                .putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, SettingsFragment.class.getName());
        FragmentLaunch settings = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        settings.findViewById(R.id.layout_check_update).performClick();
        standIn.settle();
        // The toast uses a custom view, and its text is read from the toast_text view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void theSettingsCheckSaysWhenTheAppIsUpToDate() {
        // No offer is seeded, so the check answers with the up-to-date text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_upgrade_noneed), checkInTheSettings());
    }

    @Test
    public void theSettingsCheckSaysWhenTheServerCannotBeReached() {
        standIn.server.stop();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_upgrade_fail), checkInTheSettings());
    }
}
