/*
 * Covers the relay of a server message to a lock: the test places a message for the lock's address
 * and door in the server's aclink.messages table. A scan that finds the lock fetches it, and the
 * app writes it to the simulated lock over Bluetooth. It then waits until the lock has received
 * one command and the server's aclink.answers table holds the lock's answer.
 */
package com.taltevo.android.plugin.accesscontrol;

import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.lock.DoorLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The server's messages for a lock (here: set the time) are fetched when the scan finds the lock
 * (/aclink/queryMessages), handed to the lock over Bluetooth, and the lock's answer goes back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayMessagesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    @Test
    public void aTimeMessageReachesTheLockAndItsAnswerTheServer() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        DoorLock lock = steps.lockInReach(DoorSteps.DOOR_KEY);
        // Its first byte equals the cmd value 5; the test expects the lock to receive 5 followed
        // by setTime's bytes 2 to 5.
        byte[] setTime = {5, 0, 0x65, 0x43, 0x21, 0x0f};
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("cmd", 5);
        body.put("secretVersion", 0);
        body.put("encrypted", Base64.getEncoder().encodeToString(setTime));
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("hardwareId", DoorSteps.LOCK_ADDRESS);
        message.put("doorId", steps.door.get("id"));
        message.put("body", body);
        // Keyed by the lock's address and the door id, so the scan of this lock picks it up.
        standIn.server.store.table("aclink.messages").add(message);

        steps.scanFindsTheLock(steps.openDoorScreen());
        standIn.until(() -> lock.getReceived().size() == 1);
        standIn.until(() -> !standIn.server.store.table("aclink.answers").isEmpty());

        byte[] received = lock.getReceived().get(0);
        assertEquals(5, received[0]);
        // Received bytes 1 to 4 must equal setTime's bytes 2 to 5.
        assertArrayEquals(Arrays.copyOfRange(setTime, 2, 6), Arrays.copyOfRange(received, 1, 5));
        Map<?, ?> answer = (Map<?, ?>) standIn.server.store.table("aclink.answers").get(0);
        // The store keeps numbers as Long, hence 5L.
        assertEquals(5L, answer.get("cmd"));
        assertEquals(steps.door.get("id"), answer.get("doorId"));
    }
}
