package com.taltevo.android.user.account;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.region.RegionCodeDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialling-code picker lists the region codes the stand-in stores and answers with the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionCodePickerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tappedRegionCodeIsReturned() {
        AccountEndpoints.addRegionCode(standIn.server, "中国", 86, "Z", 1);
        AccountEndpoints.addRegionCode(standIn.server, "中国澳门", 853, "Z", 0);
        ChoiceCountryAndRegionActivity activity = Robolectric.buildActivity(ChoiceCountryAndRegionActivity.class).setup().get();
        standIn.settle();

        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        View row = null;
        // The loop ends at the first match, because row != null stops it.
        for (int i = 0; i < adapter.getCount() && row == null; i++) {
            View view = adapter.getView(i, null, list);
            TextView code = view.findViewById(R.id.tv_region_code);
            // Rows show the code with a leading plus, so 853 is looked for as +853.
            if (code != null && "+853".equals(code.getText().toString())) {
                row = view;
            }
        }
        // If no row matched, row is still null and this throws, failing the test.
        row.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the chosen region as JSON under KEY_REGION_JSON; GsonHelper
        // turns it back into a RegionCodeDTO.
        RegionCodeDTO chosen = GsonHelper.fromJson(shadowOf(activity).getResultIntent()
                .getStringExtra(ChoiceCountryAndRegionActivity.KEY_REGION_JSON), RegionCodeDTO.class);
        assertEquals(Integer.valueOf(853), chosen.getCode());
    }
}
