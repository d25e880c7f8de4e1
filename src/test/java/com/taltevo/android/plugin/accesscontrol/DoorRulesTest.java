/*
 * Each test sets up a user with a door key through DoorSteps and then creates one failing
 * condition. The conditions are an empty WiFi password, removed external storage, a phone without
 * Bluetooth, or a key taken back after the list was shown. Every test waits for the app's toast.
 * Most then check that no request reached the named server path and, where a lock is in reach,
 * that the lock received nothing.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.os.Environment;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.view.UnlockView;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;

import standin.DoorEndpoints;
import standin.lock.DoorLock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the door jobs rest on: what is refused, and where nothing goes to the lock or the server. */
@RunWith(RobolectricTestRunner.class)
public class DoorRulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    /**
     * Confirming with the password field left empty must stop at the toast before any
     * /aclink/wifiMgmt call.
     */
    @Test
    public void aLockIsNotGivenWifiWithoutAPassword() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        steps.lockInReach(DoorSteps.DOOR_KEY);
        ModifyAccessActivity settings = steps.lockSettings();
        settings.findViewById(R.id.btn_lock_wifi).performClick();
        WifiSettingActivity wifi = steps.next(settings, WifiSettingActivity.class);

        wifi.findViewById(R.id.btn_confirm).performClick();
        standIn.settle();

        assertTrue("wifi密码不能为空".equals(DoorSteps.latestToast()));
        assertFalse(standIn.server.calls().contains("/aclink/wifiMgmt"));
    }

    @Test
    public void withoutStorageTheFirmwareIsNotFetchedAndTheLockNotTold() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        // A firmware is available on the server, so only the missing storage can stop the
        // download.
        DoorEndpoints.addFirmware(standIn.server, "1.1.0.0", ":00000001FF\n");
        // Set before the settings screen opens, so the upgrade screen finds no SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ModifyAccessActivity settings = steps.lockSettings();
        settings.findViewById(R.id.btn_lock_upgrade).performClick();
        UpgradeActivity upgrade = steps.next(settings, UpgradeActivity.class);

        upgrade.findViewById(R.id.sendBtn).performClick();
        standIn.until(() -> "没有SD卡,请插入SD卡再试。".equals(DoorSteps.latestToast()));

        // No path under /files/ was requested, so the firmware file was never fetched.
        assertFalse(standIn.server.calls().stream().anyMatch(path -> path.startsWith("/files/")));
        assertTrue(lock.getReceived().isEmpty());
    }

    @Test
    public void aPhoneWithoutBluetoothIsToldSo() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // Bluetooth support is turned off before the smart tab is opened, where the missing module
        // is reported.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        steps.smartTab(steps.openDoorScreen());

        standIn.until(() -> "您的手机没有蓝牙模块".equals(DoorSteps.latestToast()));
    }

    @Test
    public void aRemoteOpenWithAKeyTakenBackIsRefused() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        AccesscontrolActivity door = steps.openDoorScreen();
        shadowOf(door).clickMenuItem(R.id.menu_action_mykey);
        MykeyActivity mykeys = steps.next(door, MykeyActivity.class);
        ListView list = (ListView) mykeys.findViewById(R.id.lv_mykey);
        standIn.until(() -> list.getChildCount() == 1);
        // The keys are cleared after the list shows its row, so the app still offers the open
        // while the server no longer holds the key.
        DoorEndpoints.keysOf(steps.user).clear();

        ((UnlockView) list.getChildAt(0).findViewById(R.id.view_unlock)).setStateUnlock(false);
        standIn.until(() -> "该授权没有对应的钥匙".equals(DoorSteps.latestToast()));

        // A refused open leaves aclink.logs empty.
        assertTrue(standIn.server.store.table("aclink.logs").isEmpty());
    }
}
