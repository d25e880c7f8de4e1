/*
 * Walks the two-screen region pick. A district is seeded under the city of a community added to
 * the StandIn server, and the city is found by typing a prefix into RegionActivity's search. The
 * district chosen in RegionSubActivity is then fed back as an activity result. Robolectric does
 * not pass results between activities on its own, so the test copies the picker's result code and
 * intent into the city screen with receiveResult.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker: a city found by name, then one of its districts, comes back as the chosen region.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void cityAndDistrictAreReturned() {
        AccountSteps.loggedOnUser(standIn);
        // The district row takes the community's cityId as its parentId, so it is listed under
        // that city.
        Map<String, Object> community = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        Map<String, Object> district = new LinkedHashMap<String, Object>();
        district.put("id", standIn.server.store.nextId());
        district.put("name", "Nanshan");
        district.put("pinyinName", "nanshan");
        district.put("parentId", community.get("cityId"));
        standIn.server.store.table("regions").add(district);

        RegionActivity cities = Robolectric.buildActivity(RegionActivity.class).setup().get();
        standIn.settle();
        ((EditText) cities.findViewById(R.id.txt_search)).setText("Shen");
        standIn.settle();
        shadowOf((ListView) cities.findViewById(R.id.list_search_result)).performItemClick(0);
        ShadowActivity.IntentForResult districts = shadowOf(cities).getNextStartedActivityForResult();
        assertEquals(RegionSubActivity.class.getName(), districts.intent.getComponent().getClassName());

        RegionSubActivity picker = Robolectric.buildActivity(RegionSubActivity.class, districts.intent).setup().get();
        standIn.settle();
        shadowOf((ListView) picker.findViewById(R.id.list_region)).performItemClick(0);
        Intent chosen = shadowOf(picker).getResultIntent();
        // Delivers the picker's result under the same intent that started it, which is what makes
        // the city screen finish with its own result.
        shadowOf(cities).receiveResult(districts.intent, shadowOf(picker).getResultCode(), chosen);

        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals(((Number) district.get("id")).longValue(),
                shadowOf(cities).getResultIntent().getLongExtra(RegionActivity.KEY_REGION_ID, 0));
        // The returned name joins city and district with no separator: Shenzhen plus Nanshan gives
        // ShenzhenNanshan.
        assertEquals("ShenzhenNanshan", shadowOf(cities).getResultIntent().getStringExtra(RegionActivity.KEY_REGION_NAME));
    }
}
