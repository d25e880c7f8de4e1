/*
 * Takes a service address from an empty ServiceInfoListActivity through
 * ServiceAddressClaimActivity and back to the list. The region picker is never run; its result is
 * fed to the claim screen directly. The claim screen's result is then handed back to the list by
 * hand. Picking the new row must return the address text to the caller as the list's own OK
 * result.
 */
package com.taltevo.android.modual.address4service;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service address for a page that asks the user for one: a new address added (region, street, contact),
 * then listed and chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAddressTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void anAddedServiceAddressIsChosen() {
        AccountSteps.loggedOnUser(standIn);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // buildIntent is given a plain Activity as the caller, and for a freshly logged-on user
        // the list starts with zero rows.
        ServiceInfoListActivity list = Robolectric.buildActivity(ServiceInfoListActivity.class,
                ServiceInfoListActivity.buildIntent(page)).setup().get();
        standIn.settle();
        ListView addresses = list.findViewById(R.id.list);
        assertEquals(0, addresses.getAdapter().getCount());

        list.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        ServiceAddressClaimActivity claim = Robolectric.buildActivity(ServiceAddressClaimActivity.class, add.intent).setup().get();
        claim.findViewById(R.id.layout_city).performClick();
        ShadowActivity.IntentForResult city = shadowOf(claim).getNextStartedActivityForResult();
        // The region comes back under region_id and region_name, with the id 7 as a long.
        shadowOf(claim).receiveResult(city.intent, Activity.RESULT_OK,
                new Intent().putExtra("region_id", 7L).putExtra("region_name", "Shenzhen"));
        ((EditText) claim.findViewById(R.id.et_address)).setText(" Keyuan Rd 5");
        ((EditText) claim.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) claim.findViewById(R.id.et_cellphone)).setText("13900000002");
        // The street is typed with a leading space. The expected text below is "Shenzhen Keyuan Rd
        // 5", with exactly one space between the region name and the street.
        shadowOf(claim).clickMenuItem(R.id.menu_action_save);
        standIn.settle();
        assertTrue(claim.isFinishing());
        // The two activities are built separately, so the claim's result code and intent are
        // passed to the list's request by hand before it settles and reloads.
        shadowOf(list).receiveResult(add.intent, shadowOf(claim).getResultCode(), shadowOf(claim).getResultIntent());
        standIn.settle();

        assertEquals(1, addresses.getAdapter().getCount());
        // Clicking the single row sets the list's result to OK, with the region and street under
        // service_address.
        shadowOf(addresses).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Shenzhen Keyuan Rd 5", shadowOf(list).getResultIntent().getStringExtra("service_address"));
    }
}
