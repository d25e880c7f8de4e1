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

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Letting a visitor in: from "my keys" the holder of a door key authorises a visitor by SMS
 * (/aclink/createDoorVistor), sees the authorisation in the records (/aclink/listAuthHistory) and revokes
 * it (/aclink/deleteDoorAuth).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeVisitorTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void leaveTheDoorScreens() {
        DoorSteps.closeScreens();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        standIn.settle();
        return activity;
    }

    @Test
    public void aVisitorIsAuthorisedListedAndRevoked() {
        DoorSteps steps = new DoorSteps(standIn).userWithKey();
        AccesscontrolActivity door = steps.openDoorScreen();
        shadowOf(door).clickMenuItem(R.id.menu_action_mykey);
        MykeyActivity mykeys = next(door, MykeyActivity.class);
        ListView keys = (ListView) mykeys.findViewById(R.id.lv_mykey);
        standIn.until(() -> keys.getChildCount() == 1);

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
        standIn.until(() -> standIn.server.store.table("aclink.auths").size() == 1);
        Map<?, ?> auth = (Map<?, ?>) standIn.server.store.table("aclink.auths").get(0);
        assertEquals("Visitor Vic", auth.get("nickname"));
        assertEquals(steps.door.get("id"), auth.get("doorId"));

        mykeys.findViewById(R.id.btn_authorize_record).performClick();
        AuthorizerecordActivity records = next(mykeys, AuthorizerecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_authorizerecord);
        standIn.until(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AuthorizedetailsActivity details = next(records, AuthorizedetailsActivity.class);
        details.findViewById(R.id.btn_cancel).performClick();
        standIn.until(() -> Integer.valueOf(0).equals(auth.get("status")));
    }
}
