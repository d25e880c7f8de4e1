/*
 * Each test creates a user with a door key through DoorSteps and opens the door screen. The QR
 * test waits for the single key row, then checks its door name and that an image was set. The
 * remote-open tests go through the menu to MykeyActivity, trigger an UnlockView, wait for the
 * success toast and then read the server's aclink.logs table. The first entry of that table must
 * name the door that was opened.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.view.UnlockView;
import com.taltevo.android.testing.StandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.DoorEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's keys away from the lock: the QR tab shows a QR code per door key (/aclink/listDoorAccessQRKey),
 * and "my keys" (the door screen's menu) opens a door remotely (/aclink/remoteOpen).
 */
@RunWith(RobolectricTestRunner.class)
public class DoorKeysTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    @Test
    public void theQrTabShowsTheDoorKeyAsAQrCode() {
        // No tab switch happens before lv_qrkey is read, unlike the remote-open test, which
        // selects the smart tab first.
        AccesscontrolActivity activity = new DoorSteps(standIn).userWithKey().openDoorScreen();

        ListView keys = (ListView) activity.findViewById(R.id.lv_qrkey);
        standIn.until(() -> keys.getChildCount() == 1);
        assertEquals(DoorSteps.DOOR_NAME, ((TextView) keys.getChildAt(0).findViewById(R.id.tv_qrkey_door)).getText().toString());
        // Only the presence of a drawable is checked, not what the QR code encodes.
        assertNotNull(((ImageView) keys.getChildAt(0).findViewById(R.id.img_qrkey)).getDrawable());
    }

    @Test
    public void mykeysOpensTheDoorRemotely() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        AccesscontrolActivity door = steps.openDoorScreen();
        steps.smartTab(door);
        shadowOf(door).clickMenuItem(R.id.menu_action_mykey);
        Intent next = shadowOf(door).getNextStartedActivity();
        MykeyActivity mykeys = Robolectric.buildActivity(MykeyActivity.class, next).setup().get();
        ListView list = (ListView) mykeys.findViewById(R.id.lv_mykey);
        standIn.until(() -> list.getChildCount() == 1);

        ((UnlockView) list.getChildAt(0).findViewById(R.id.view_unlock)).setStateUnlock(false);
        // the stand-in logs the open before it answers: wait for the app to show the answer
        standIn.until(() -> String.valueOf(DoorSteps.latestToast()).contains("开门成功"));

        // The single remote open is logged with the door of the key used and the remark "remote".
        Map<?, ?> log = (Map<?, ?>) standIn.server.store.table("aclink.logs").get(0);
        assertEquals(steps.door.get("id"), log.get("doorId"));
        assertEquals("remote", log.get("remark"));
    }

    @Test
    public void remoteOpenOfTheSecondDoorOpensThatDoor() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // A second door with its own key, valid for one day from now (86400000 ms), so my keys
        // lists two rows.
        Map<String, Object> west = DoorEndpoints.addDoor(standIn.server, "C0:FF:EE:00:00:03", "West Gate", "AAAA");
        DoorEndpoints.giveKey(standIn.server, steps.user, west, 0, 0, System.currentTimeMillis() + 86400000L);
        AccesscontrolActivity door = steps.openDoorScreen();
        shadowOf(door).clickMenuItem(R.id.menu_action_mykey);
        MykeyActivity mykeys = Robolectric.buildActivity(MykeyActivity.class, shadowOf(door).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mykeys.findViewById(R.id.lv_mykey);
        standIn.until(() -> list.getChildCount() == 2);

        ((UnlockView) list.getChildAt(1).findViewById(R.id.view_unlock)).setStateUnlock(false);
        // String.valueOf turns a missing toast into the text "null", so contains never throws
        // while the test waits.
        standIn.until(() -> String.valueOf(DoorSteps.latestToast()).contains("开门成功"));

        // Opening row 1 must log the West Gate door, which shows that the row index maps to the
        // second key rather than to the first door.
        Map<?, ?> log = (Map<?, ?>) standIn.server.store.table("aclink.logs").get(0);
        assertEquals(west.get("id"), log.get("doorId"));
    }
}
