package com.taltevo.android.plugin.accesscontrol;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.DoorEndpoints;
import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activating a new lock found by the scan: its name opens the activation screen (no communities to choose
 * from), the lock hands over its RSA key (command 1), the server's answer goes to the lock (command 2),
 * the lock's answer goes to /aclink/active; the door then holds the key the lock took, and the user a key
 * of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateLockTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    private DoorSteps steps;
    private DoorLock lock;

    /** An administrator taps the new lock in reach on the door screen: its activation screen. */
    private ActiveActivity openActivation() {
        steps = new DoorSteps(standIn).userWithKey();
        steps.user.data.put("aclink.role", 1);
        // the user's key is of a door at another lock: the lock in reach is a new one, not yet activated
        steps.door.put("hardwareId", "C0:FF:EE:00:00:02");
        DoorEndpoints.keysOf(steps.user).get(0).put("hardwareId", "C0:FF:EE:00:00:02");
        lock = steps.lockInReach(new DoorLock(), "aclink-0001");
        AccesscontrolActivity door = steps.openDoorScreen();
        ListView list = steps.scanFindsTheLock(door);

        list.getChildAt(0).findViewById(R.id.tv_name).performClick();
        standIn.settle();
        Intent next = shadowOf(door).getNextStartedActivity();
        DoorSteps.toBackground();
        return Robolectric.buildActivity(ActiveActivity.class, next).setup().get();
    }

    @Test
    public void aNewLockIsActivatedAndTheUserGetsItsKey() {
        ActiveActivity activate = openActivation();
        ((EditText) activate.findViewById(R.id.et_doorname)).setText("East Gate");
        activate.findViewById(R.id.btn_active).performClick();

        standIn.until(activate::isFinishing);
        Map<?, ?> activated = null;
        for (Object d : standIn.server.store.table("aclink.doors")) {
            if ("East Gate".equals(((Map<?, ?>) d).get("name"))) {
                activated = (Map<?, ?>) d;
            }
        }
        assertTrue(Arrays.equals(lock.getDoorKey(), Base64.getMimeDecoder().decode((String) activated.get("secret"))));
        List<Map<String, Object>> keys = DoorEndpoints.keysOf(steps.user);
        assertEquals(activated.get("id"), keys.get(keys.size() - 1).get("doorId"));
    }

    @Test
    public void aLockWithoutTheDoorServiceIsReported() {
        ActiveActivity activate = openActivation();
        // the device in reach offers only its firmware service
        shadowOf(DoorSteps.adapter().getRemoteDevice(DoorSteps.LOCK_ADDRESS)).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(lock.getDfuService());
            shadowOf(gatt).setGattCallback(lock.attach(gatt, shadowOf(gatt).getGattCallback()));
            gatt.connect();
        });
        ((EditText) activate.findViewById(R.id.et_doorname)).setText("East Gate");
        activate.findViewById(R.id.btn_active).performClick();

        standIn.until(() -> "未找到可用服务".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lock.getReceived().isEmpty());
    }
}
