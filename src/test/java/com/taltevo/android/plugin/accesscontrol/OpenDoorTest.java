/*
 * Covers opening a door from the door screen and what follows: the lock's answer, the toast, and
 * the open log on the server or, failing that, in the app's AclinklogCache. Each test sets up
 * through DoorSteps, taps the row's swipe menu, and waits with standIn.until on counters the
 * simulated DoorLock keeps (opened, refused) or on the server's aclink.logs table. Further tests
 * switch Bluetooth off and on by broadcast, take the network away, or make the log endpoint fail.
 * One test rotates the main screen after two rounds of the door screen.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;

import com.taltevo.android.plugin.accesscontrol.cache.AclinklogCache;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.DoorEndpoints;
import standin.StandInServer;
import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a door from the door screen: the key from /aclink/listAesUserKey, a session key agreed with the
 * lock over Bluetooth (RSA), the key sent AES-encrypted in 20-byte packets, the lock's answer, the toast and
 * the open log posted to /aclink/createAclinkLog.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {

    /**
     * A rule field, so each test gets its own server, store and the settle/until helpers.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        // Destroys the door screens DoorSteps recorded in its static lists so none stay bound into
        // the next test.
        DoorSteps.closeScreens();
    }

    @Test
    public void theSwipeMenusOpenOpensTheLockAndLogsIt() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        AccesscontrolActivity activity = steps.openDoorScreen();
        ListView list = steps.scanFindsTheLock(activity);

        // Taps the second swipe button of the first row, the one that opens.
        DoorSteps.tapOpenInSwipeMenu(list);
        // The lock counts each open it accepts; the wait ends after the first.
        standIn.until(() -> lock.getOpened() == 1);
        // The log goes to the server after the open, so it is awaited separately.
        standIn.until(() -> !standIn.server.store.table("aclink.logs").isEmpty());

        assertEquals("开门成功", DoorSteps.latestToast());
        Map<?, ?> log = (Map<?, ?>) standIn.server.store.table("aclink.logs").get(0);
        assertEquals(steps.door.get("id"), log.get("doorId"));
        // The store keeps the user id as a Long, hence the unboxing before comparing.
        assertEquals(steps.user.id, ((Long) log.get("userId")).longValue());
    }

    @Test
    public void aLockThatTakesAnotherKeyRefusesAndNothingIsLogged() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // This lock takes an 8-byte key other than the one the server handed out, so the open must
        // be refused.
        DoorLock lock = steps.lockInReach(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());

        DoorSteps.tapOpenInSwipeMenu(list);
        // The refused counter, not a timeout, ends the wait.
        standIn.until(() -> lock.getRefused() == 1);

        assertEquals("开门失败，钥匙非法", DoorSteps.latestToast());
        assertEquals(0, lock.getOpened());
        // A refused open writes no log to the server.
        assertTrue(standIn.server.store.table("aclink.logs").isEmpty());
    }

    @Test
    public void forALockWithoutTheUsersKeyTheTipFetchesTheKeysAgain() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // Points the user's only key at another address, so the user holds no key for the lock the
        // scan finds.
        DoorEndpoints.keysOf(steps.user).get(0).put("hardwareId", "C0:FF:EE:00:00:02");
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.settle();
        // Tapping open shows a tip dialog; its positive button fetches the keys again, and the
        // toast must still report that there is no key.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.until(() -> "您没有该门禁的钥匙".equals(DoorSteps.latestToast()));
        assertEquals(0, lock.getOpened());
    }

    @Test
    public void theDoorScreenFollowsBluetoothOffAndOn() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        steps.lockInReach(DoorSteps.DOOR_KEY);
        // Bluetooth is off before the door screen opens, so the smart tab must show the disabled
        // view instead of the list.
        shadowOf(DoorSteps.adapter()).setEnabled(false);
        AccesscontrolActivity door = steps.openDoorScreen();
        steps.smartTab(door);
        View off = door.findViewById(R.id.view_unenable);
        ListView list = (ListView) door.findViewById(R.id.lv_nearbykey);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // turned on: the list shows and a new scan finds the lock
        DoorSteps.adapter();
        // The broadcast alone does not change the adapter; the adapter() call just before enables
        // it, and this tells the screen.
        bluetoothState(BluetoothAdapter.STATE_ON);
        assertEquals(View.GONE, off.getVisibility());
        BluetoothDevice device = DoorSteps.adapter().getRemoteDevice(DoorSteps.LOCK_ADDRESS);
        // Feeds the lock's advertisement straight into the scan callback the screen registered;
        // getSingleLeScanCallback expects exactly one.
        shadowOf(DoorSteps.adapter()).getSingleLeScanCallback().onLeScan(device, -48, DoorSteps.advertisement());
        standIn.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);

        // Turning Bluetooth off again must bring back the disabled view and hide the list.
        bluetoothState(BluetoothAdapter.STATE_OFF);
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theDoorScreenTwiceThenATurnOfThePhoneKeepsTheMainScreen() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // adapter() switches the shadow adapter on as a side effect.
        DoorSteps.adapter(); // Bluetooth on
        StartScreens.grantPermissions();
        // The main screen stays alive through both rounds of the door screen below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        standIn.settle();
        try {
            // the door screen's smart tab, its scan over, back; again
            for (int i = 0; i < 2; i++) {
                // Each round opens the door screen, starts the scan, lets its whole period pass
                // and destroys the screens.
                steps.smartTab(steps.openDoorScreen());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AccessConstants.COMMON_SCAN_PERIOD));
                DoorSteps.closeScreens();
            }
            // the phone turned: the main screen is made anew and shown
            RuntimeEnvironment.setQualifiers("+land");
            // configurationChange recreates an activity that does not handle the change itself;
            // visible() then shows the new instance.
            main.configurationChange().visible();
            standIn.settle();

            // The recreated main screen must have its main fragment.
            assertNotNull(main.get().getMainFragment());
        } finally {
            main.pause().stop().destroy();
        }
    }

    /**
     * Broadcasts a Bluetooth state change with the given state and settles so the screen's
     * receiver has run before the caller checks views.
     */
    private void bluetoothState(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        standIn.settle();
    }

    @Test
    public void anOpenWithoutNetworkIsKeptAndUploadedWhenTheDoorScreenOpensAgain() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());
        // The network goes away only after the scan, so finding the lock is not affected.
        steps.network(false);

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.until(() -> lock.getOpened() == 1);
        // Without network the open log is kept in AclinklogCache instead of reaching the server.
        standIn.until(() -> AclinklogCache.query(RuntimeEnvironment.getApplication()).size() == 1);
        assertTrue(standIn.server.store.table("aclink.logs").isEmpty());

        steps.network(true);
        // With network back, a new door screen and its smart tab upload the kept log; the cache
        // must then be empty.
        steps.smartTab(steps.openDoorScreen());
        standIn.until(() -> standIn.server.store.table("aclink.logs").size() == 1);
        standIn.until(() -> AclinklogCache.query(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void anOpenWhoseLogTheServerFailsIsKept() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());
        // Every log post now fails with status 500.
        standIn.server.register("/aclink/createAclinkLog", call -> {
            throw new StandInServer.Refusal(500, "服务器繁忙");
        });

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.until(() -> lock.getOpened() == 1);
        // A log the server refused stays in the cache.
        standIn.until(() -> AclinklogCache.query(RuntimeEnvironment.getApplication()).size() == 1);
    }
}
