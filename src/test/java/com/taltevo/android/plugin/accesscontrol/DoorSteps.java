package com.taltevo.android.plugin.accesscontrol;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.rest.user.GetUserInfoRequest;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.launchpad.ActionType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DoorEndpoints;
import standin.StandInServer;
import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door tests' steps: a logged-on user holding a key of a door whose lock (DoorLock) is in reach, the
 * door screen opened from the launchpad action, a scan that finds the lock.
 */
public class DoorSteps {

    public static final String LOCK_ADDRESS = "C0:FF:EE:00:00:01";
    public static final String DOOR_NAME = "North Gate";

    /** The key the server hands out and the lock takes: 34 bytes (time, area, user, serials, sign). */
    public static final byte[] DOOR_KEY = new byte[34];

    static {
        for (int i = 0; i < DOOR_KEY.length; i++) {
            DOOR_KEY[i] = (byte) (0x40 + i * 7);
        }
    }

    /** The door screens opened in this test (the BLE helper they bind is one for the app). */
    private static final List<ActivityController<AccesscontrolActivity>> SCREENS = new ArrayList<>();
    private static final List<ActivityController<AccesscontrolActivity>> BEHIND = new ArrayList<>();

    public StandInServer.User user;
    public Map<String, Object> door;
    public DoorLock lock;

    private final StandIn standIn;
    private final Context app = RuntimeEnvironment.getApplication();

    public DoorSteps(StandIn standIn) {
        this.standIn = standIn;
    }

    /** The user, logged on, with its user info loaded, holding a key of the door. */
    public DoorSteps userWithKey() {
        user = AccountSteps.loggedOnUser(standIn);
        door = DoorEndpoints.addDoor(standIn.server, LOCK_ADDRESS, DOOR_NAME, Base64.encodeToString(DOOR_KEY, Base64.NO_WRAP));
        DoorEndpoints.giveKey(standIn.server, user, door, 0, 0, System.currentTimeMillis() + 86400000L);
        RestRequestManager.addRequest(new GetUserInfoRequest(app).call(), this);
        standIn.settle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return this;
    }

    /** A lock in reach that takes the given key: each connection to it goes through it. */
    public DoorLock lockInReach(byte[] doorKey) {
        return lockInReach(new DoorLock(doorKey), DOOR_NAME);
    }

    /** The lock in reach under the name it advertises. */
    public DoorLock lockInReach(DoorLock doorLock, String name) {
        lock = doorLock;
        BluetoothDevice device = adapter().getRemoteDevice(LOCK_ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            shadowGatt.addDiscoverableService(lock.getService());
            shadowGatt.addDiscoverableService(lock.getDfuService());
            shadowGatt.setGattCallback(lock.attach(gatt, shadowGatt.getGattCallback()));
            gatt.connect();
        });
        return lock;
    }

    public static BluetoothAdapter adapter() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The launchpad's door item (both kinds of door access) goes through the dispatcher to the door screen. */
    public AccesscontrolActivity openDoorScreen() {
        Intent dispatch = ActionDispatcherActivity.getIntent(app, ActionType.ACCESS_CONTROL.getCode(),
                "{\"isSupportSmart\":1,\"isSupportQR\":1}");
        Activity dispatcher = Robolectric.buildActivity(ActionDispatcherActivity.class, dispatch).setup().get();
        Intent door = shadowOf(dispatcher).getNextStartedActivity();
        ActivityController<AccesscontrolActivity> screen = Robolectric.buildActivity(AccesscontrolActivity.class, door).setup();
        SCREENS.add(screen);
        AccesscontrolActivity activity = screen.get();
        standIn.settle();
        return activity;
    }

    /** After the test the user leaves the door screens: they unbind the BLE helper, as on a phone. */
    public static void closeScreens() {
        toBackground();
        for (ActivityController<AccesscontrolActivity> screen : SCREENS) {
            screen.destroy();
        }
        SCREENS.clear();
        BEHIND.clear();
    }

    /** A screen opened from the door screen comes to the front: the door screen is paused and stopped. */
    public static void toBackground() {
        for (ActivityController<AccesscontrolActivity> screen : SCREENS) {
            if (!BEHIND.contains(screen)) {
                screen.pause().stop();
                BEHIND.add(screen);
            }
        }
    }

    /** The screen the given one started, brought up over the door screens. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        toBackground();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        standIn.settle();
        return activity;
    }

    /** The lock's settings screen, from the row of the lock found by the door screen's scan. */
    public ModifyAccessActivity lockSettings() {
        AccesscontrolActivity door = openDoorScreen();
        tapInSwipeMenu(scanFindsTheLock(door), 0);
        return next(door, KeypadModifyActivity.class);
    }

    /** The smart tab: it starts the scan. */
    public void smartTab(AccesscontrolActivity activity) {
        activity.findViewById(R.id.second_tab).performClick();
        standIn.settle();
    }

    /** The smart tab, where the lock's advertisement arrives. */
    public ListView scanFindsTheLock(AccesscontrolActivity activity) {
        smartTab(activity);
        BluetoothDevice device = adapter().getRemoteDevice(LOCK_ADDRESS);
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -48, advertisement());
        standIn.settle();
        // the scan period ends: the rows get the user's keys and the doors' state
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AccessConstants.COMMON_SCAN_PERIOD));
        standIn.settle();
        ListView list = (ListView) activity.findViewById(R.id.lv_nearbykey);
        standIn.until(() -> list.getChildCount() == 1);
        return list;
    }

    /** Taps the "open" button (second) of the swipe menu of the list's first row. */
    public static void tapOpenInSwipeMenu(ListView list) {
        tapInSwipeMenu(list, 1);
    }

    /** Taps a button of the swipe menu of the list's first row (0: the lock's settings, 1: open). */
    public static void tapInSwipeMenu(ListView list, int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        row.getChildAt(index + 1).performClick();
    }

    /** An advertisement of the lock: flags, the lock's 128-bit service, its name, the firmware version 1.0.2.0. */
    public static byte[] advertisement() {
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = 17;
        record[i++] = 0x07;
        String uuid = "8D96A006000164C200019ACC4838521C";
        for (int b = 15; b >= 0; b--) {
            record[i++] = (byte) Integer.parseInt(uuid.substring(b * 2, b * 2 + 2), 16);
        }
        byte[] name = DOOR_NAME.getBytes();
        record[i++] = (byte) (name.length + 1);
        record[i++] = 0x09;
        for (byte c : name) {
            record[i++] = c;
        }
        record[i++] = 13;
        record[i++] = (byte) 0xff;
        record[i++] = 0;
        record[i++] = 0;
        record[i++] = 1;
        record[i++] = 0;
        record[i++] = 2;
        record[i] = 0;
        return record;
    }

    /** The phone goes off the network (or back on): the system tells the app. */
    public void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        connectivity.setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        standIn.settle();
    }

    public static String latestToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
