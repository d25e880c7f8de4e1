package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;

import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings of an activated lock (the first button of its row's swipe menu): give the lock the phone's
 * Wi-Fi (/aclink/wifiMgmt, command 11) and upgrade its firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        DoorSteps.toBackground();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        standIn.settle();
        return activity;
    }

    /** The lock's settings screen, from the row of the lock found by the door screen's scan. */
    private ModifyAccessActivity lockSettings(DoorSteps steps) {
        AccesscontrolActivity door = steps.openDoorScreen();
        DoorSteps.tapInSwipeMenu(steps.scanFindsTheLock(door), 0);
        return next(door, KeypadModifyActivity.class);
    }

    @Test
    public void theLockTakesThePhonesWifiNetwork() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        ModifyAccessActivity settings = lockSettings(steps);
        steps.network(true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Office");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);

        settings.findViewById(R.id.btn_lock_wifi).performClick();
        WifiSettingActivity wifi = next(settings, WifiSettingActivity.class);
        ((EditText) wifi.findViewById(R.id.et_passwd)).setText("s3cret-pass");
        wifi.findViewById(R.id.btn_confirm).performClick();
        standIn.until(() -> lock.getReceived().size() == 1);
        standIn.until(() -> "设置成功".equals(DoorSteps.latestToast()));

        byte[] received = lock.getReceived().get(0);
        assertEquals(11, received[0]);
        assertTrue(new String(received, StandardCharsets.UTF_8).contains("Office\0s3cret-pass\0"));
    }
}
