package com.taltevo.android.vendor.modual.settle;

import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.techpark.expansion.ApplyEntryApplyType;
import com.taltevo.rest.techpark.expansion.ApplyEntrySourceType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to settle in a building of the park: the form is sent to /techpark/entry/applyEntry and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SettleApplyTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void applyToSettleInABuilding() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The form sends the logged-on account as the contact phone.
        LocalPreferences.logonSuccess(host, "13800000000", "", null);
        // The form needs an intent carrying these three values, so it is built from the one the
        // host started.
        SettleApplyActivity.actionActivity(host, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.BUILDING, 7L);
        android.content.Intent intent = shadowOf(host).getNextStartedActivity();
        SettleApplyActivity activity = Robolectric.buildActivity(SettleApplyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_company)).setText("星河科技");
        ((EditText) activity.findViewById(R.id.et_area_needs)).setText("120");
        activity.findViewById(R.id.btn_submit).performClick();
        standIn.settle();

        assertEquals(1, standIn.server.store.table("entry.applications").size());
        Map<?, ?> application = (Map<?, ?>) standIn.server.store.table("entry.applications").get(0);
        assertEquals("张三", application.get("applyUserName"));
        assertEquals("13800000000", application.get("contactPhone"));
        // The source enum goes out as "building", and id 7 is stored as the string "7".
        assertEquals("building", application.get("sourceType"));
        assertEquals("7", application.get("sourceId"));
        // A successful submit closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAreaThatIsNoNumberIsAskedForAgain() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LocalPreferences.logonSuccess(host, "13800000000", "", null);
        SettleApplyActivity.actionActivity(host, ApplyEntryApplyType.APPLY, ApplyEntrySourceType.BUILDING, 7L);
        android.content.Intent intent = shadowOf(host).getNextStartedActivity();
        SettleApplyActivity activity = Robolectric.buildActivity(SettleApplyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_area_needs)).setText(".");
        activity.findViewById(R.id.btn_submit).performClick();
        standIn.settle();

        assertEquals(0, standIn.server.store.table("entry.applications").size());
        // Nothing is stored and the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }
}
