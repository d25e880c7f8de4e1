package com.taltevo.android.plugin.accesscontrol;

import android.widget.ListView;

import com.taltevo.android.plugin.accesscontrol.cache.AclinklogCache;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.lock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Opening a door from the door screen: the key from /aclink/listAesUserKey, a session key agreed with the
 * lock over Bluetooth (RSA), the key sent AES-encrypted in 20-byte packets, the lock's answer, the toast and
 * the open log posted to /aclink/createAclinkLog.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    @Test
    public void theSwipeMenusOpenOpensTheLockAndLogsIt() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        AccesscontrolActivity activity = steps.openDoorScreen();
        ListView list = steps.scanFindsTheLock(activity);

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.until(() -> lock.getOpened() == 1);
        standIn.until(() -> !standIn.server.store.table("aclink.logs").isEmpty());

        assertEquals("开门成功", DoorSteps.latestToast());
        Map<?, ?> log = (Map<?, ?>) standIn.server.store.table("aclink.logs").get(0);
        assertEquals(steps.door.get("id"), log.get("doorId"));
        assertEquals(steps.user.id, ((Long) log.get("userId")).longValue());
    }

    @Test
    public void aLockThatTakesAnotherKeyRefusesAndNothingIsLogged() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.until(() -> lock.getRefused() == 1);

        assertEquals("开门失败，钥匙非法", DoorSteps.latestToast());
        assertEquals(0, lock.getOpened());
        assertTrue(standIn.server.store.table("aclink.logs").isEmpty());
    }

    @Test
    public void anOpenWithoutNetworkIsKeptAndUploadedWhenTheDoorScreenOpensAgain() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        ListView list = steps.scanFindsTheLock(steps.openDoorScreen());
        steps.network(false);

        DoorSteps.tapOpenInSwipeMenu(list);
        standIn.until(() -> lock.getOpened() == 1);
        standIn.until(() -> AclinklogCache.query(RuntimeEnvironment.getApplication()).size() == 1);
        assertTrue(standIn.server.store.table("aclink.logs").isEmpty());

        steps.network(true);
        steps.smartTab(steps.openDoorScreen());
        standIn.until(() -> standIn.server.store.table("aclink.logs").size() == 1);
        standIn.until(() -> AclinklogCache.query(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
