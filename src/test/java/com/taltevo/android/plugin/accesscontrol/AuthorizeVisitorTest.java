/*
 * Each test builds a user holding a door key through DoorSteps, opens the door screen and goes to
 * my keys through its menu. It moves between screens with next(), which checks the class of the
 * started intent, builds that activity and lets the StandIn server settle. The first test picks
 * the SMS option among the authorise dialog's buttons and fills in the visitor form. The second
 * seeds an authorisation plus the key it gave a neighbour, then revokes it from its details
 * screen. Results are read directly from the aclink.auths table and from the neighbour's keys.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.DoorEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Letting a visitor in: from "my keys" the holder of a door key authorises a visitor by SMS
 * (/aclink/createDoorVistor); an authorisation given is seen in the records (/aclink/listAuthHistory) and
 * revoked (/aclink/deleteDoorAuth): the person it let in loses the key.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeVisitorTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Closes the door screens a test opened, so they do not carry into the next test.
     */
    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    /**
     * Fails when the started activity is of another class; settle runs before returning, so the
     * new screen's start-up requests have been answered.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        standIn.settle();
        return activity;
    }

    private MykeyActivity myKeys(DoorSteps steps) {
        AccesscontrolActivity door = steps.openDoorScreen();
        shadowOf(door).clickMenuItem(R.id.menu_action_mykey);
        return next(door, MykeyActivity.class);
    }

    @Test
    public void aVisitorIsAuthorised() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        MykeyActivity mykeys = myKeys(steps);
        ListView keys = (ListView) mykeys.findViewById(R.id.lv_mykey);
        standIn.until(() -> keys.getChildCount() == 1);

        // The authorise link opens a dialog of option buttons; only the button whose text equals
        // the sms_authorize string is clicked, and if none matches, next() finds no started
        // activity and the test fails.
        keys.getChildAt(0).findViewById(R.id.linear_authorized).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) choice.findViewById(R.id.item_layout);
        String sms = mykeys.getString(R.string.sms_authorize);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof Button && sms.contentEquals(((Button) item).getText())) {
                item.performClick();
            }
        }
        AuthorizeActivity authorize = next(mykeys, AuthorizeActivity.class);
        ((EditText) authorize.findViewById(R.id.et_name)).setText("Visitor Vic");
        ((EditText) authorize.findViewById(R.id.et_phone)).setText("13700000009");
        authorize.findViewById(R.id.btn_confirm).performClick();
        // after the authorisation of the user's own key
        standIn.until(() -> standIn.server.store.table("aclink.auths").size() == 2);
        // The visitor's row must carry the entered nickname and the id of the user's door.
        Map<?, ?> auth = (Map<?, ?>) standIn.server.store.table("aclink.auths").get(1);
        assertEquals("Visitor Vic", auth.get("nickname"));
        assertEquals(steps.door.get("id"), auth.get("doorId"));
    }

    @Test
    public void anAuthorisationIsListedAndRevoked() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        // The neighbour is a separate account, so the revoke is checked on someone other than the
        // giver.
        StandInServer.User neighbour = standIn.server.store.addUser("13700000008", "secret-8", "Neighbour Ned");
        Map<String, Object> auth = new LinkedHashMap<String, Object>();
        auth.put("id", standIn.server.store.nextId());
        auth.put("giverUid", steps.user.id);
        auth.put("doorId", steps.door.get("id"));
        auth.put("doorName", steps.door.get("name"));
        auth.put("nickname", neighbour.nickName);
        auth.put("phone", neighbour.identifier);
        // Status 1 marks the seeded authorisation as active; the test passes once the app's revoke
        // turns it to 0.
        auth.put("status", 1);
        auth.put("validFromMs", System.currentTimeMillis());
        standIn.server.store.table("aclink.auths").add(auth);
        // The neighbour's key is tied to the authorisation's id, so deleting the authorisation can
        // take this key away.
        DoorEndpoints.giveKey(standIn.server, neighbour, steps.door, (Long) auth.get("id"), 0, 0);

        MykeyActivity mykeys = myKeys(steps);
        mykeys.findViewById(R.id.btn_authorize_record).performClick();
        AuthorizerecordActivity records = next(mykeys, AuthorizerecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_authorizerecord);
        standIn.until(() -> list.getChildCount() == 1);
        // Calls the list's item click handling with the first child at position 0, as a tap on the
        // only record would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AuthorizedetailsActivity details = next(records, AuthorizedetailsActivity.class);
        details.findViewById(R.id.btn_cancel).performClick();

        // The seeded map itself is watched, so the server must update that same map in place;
        // Integer 0 is compared because the status was stored as an int.
        standIn.until(() -> Integer.valueOf(0).equals(auth.get("status")));
        assertTrue(DoorEndpoints.keysOf(neighbour).isEmpty());
    }
}
