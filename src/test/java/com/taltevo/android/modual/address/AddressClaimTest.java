/*
 * Tests claiming and changing a home address under Robolectric. Each test seeds a community and
 * its apartments into the standIn server through AccountEndpoints, then drives the screens. The
 * path runs from the address list to AddressEditorActivity, then to the city and community
 * pickers, whose results are fed back by hand through shadow receiveResult, and finally to
 * building and apartment suggestions. The tests check the server's family records and EntityCache.
 * A third test has a second user post a claim directly and approves it from the alert screen. pick
 * is the shared step that types into a field and takes the first suggestion.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Claiming a home address from "my addresses": city, community, then a building and an apartment the
 * community lists, sent for approval and kept in the app's address cache; a claim of a home others live in
 * reaching them as a join request, which they approve.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressClaimTest {

    /**
     * Each test gets its own standIn rule, so the store holds only the communities, homes and
     * users that test seeds.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void claimedAddressWaitsForApproval() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        long gardenId = ((Number) garden.get("id")).longValue();
        // Both apartments are in one building, so typing "Block" suggests that single building,
        // and the apartment text decides which one is picked.
        AccountEndpoints.addApartment(standIn.server, gardenId, "Block 1", "101");
        AccountEndpoints.addApartment(standIn.server, gardenId, "Block 1", "102");

        // FragmentLaunch is started with AllAddressFragment's name as its fragment extra, which is
        // how it chooses the fragment to show.
        FragmentLaunch addresses = Robolectric.buildActivity(FragmentLaunch.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentLaunch.class).putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, AllAddressFragment.class.getName())).setup().get();
        standIn.settle();
        addresses.findViewById(R.id.btn_action_add_address).performClick();
        AddressEditorActivity editor = Robolectric.buildActivity(AddressEditorActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();

        // The editor asks for a city as soon as it opens. The result is handed back by hand with
        // the seeded community's cityId, so the community search is scoped to that city.
        ShadowActivity.IntentForResult city = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RegionActivity.class.getName(), city.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(city.intent, Activity.RESULT_OK,
                new Intent().putExtra("region_id", ((Number) garden.get("cityId")).longValue()).putExtra("region_name", "Shenzhen"));
        ShadowActivity.IntentForResult community = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(LocateActivity.class.getName(), community.intent.getComponent().getClassName());
        LocateActivity locate = Robolectric.buildActivity(LocateActivity.class, community.intent).setup().get();
        standIn.settle();
        ((EditText) locate.findViewById(R.id.txt_search)).setText("Garden");
        standIn.settle();
        shadowOf((ListView) locate.findViewById(R.id.list_search_result)).performItemClick(0);
        // The community picker's own result code and intent are passed back to the editor, just as
        // the framework would deliver them.
        shadowOf(editor).receiveResult(community.intent, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());

        pick(editor, R.id.et_building, "Block", R.id.list_building);
        pick(editor, R.id.et_apt, "102", R.id.list_apartment);
        // Done sends the claim, and settling lets the request and the cache update finish before
        // the editor is checked.
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        standIn.settle();

        assertTrue(editor.isFinishing());
        Map<String, Object> claimed = AccountEndpoints.families(user).get(0);
        assertEquals("Block 1", claimed.get("buildingName"));
        assertEquals("102", claimed.get("apartmentName"));
        // Exactly one family entry in the cache shows the claim was stored locally as well as on
        // the server.
        assertEquals(1, EntityCache.getByEntityType(editor, UserCurrentEntityType.FAMILY.getCode()).size());
    }

    @Test
    public void changedAddressReplacesTheOldOne() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        long gardenId = ((Number) garden.get("id")).longValue();
        AccountEndpoints.addApartment(standIn.server, gardenId, "Block 1", "101");
        AccountEndpoints.addApartment(standIn.server, gardenId, "Block 1", "102");
        // The existing claim is still waiting for approval, and it is the one opened for change
        // below.
        AddressSteps.home(standIn, user, garden, "Block 1", "101", AccountEndpoints.WAITING_FOR_APPROVAL);
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = addresses.findViewById(R.id.list_family_addr);
        // The row view is built from the adapter because the list has not been laid out.
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_modified).performClick();
        AddressEditorActivity editor = Robolectric.buildActivity(AddressEditorActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();

        pick(editor, R.id.et_apt, "102", R.id.list_apartment);
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        standIn.settle();

        assertTrue(editor.isFinishing());
        // The count staying at one shows the change replaced the old claim instead of adding a
        // second.
        assertEquals(1, AccountEndpoints.families(user).size());
        assertEquals("102", AccountEndpoints.families(user).get(0).get("apartmentName"));
        // The cache may refresh after the editor finishes, so the test waits until it holds one
        // entry and that entry's JSON has the new apartment.
        standIn.until(() -> EntityCache.getByEntityType(editor, UserCurrentEntityType.FAMILY.getCode()).size() == 1
                && EntityCache.getByEntityType(editor, UserCurrentEntityType.FAMILY.getCode()).get(0).getEntityJson().contains("102"));
    }

    @Test
    public void aClaimOfAnOccupiedApartmentReachesTheFamilyAsAJoinRequest() throws Exception {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        AddressSteps.home(standIn, me, garden, "Block 1", "101", AccountEndpoints.ACTIVE);
        // The second user's claim is posted straight to the endpoint for the apartment the first
        // user lives in, which the server turns into a join request.
        MessageSteps.post(standIn, bo, "/address/claimAddressV2", "communityId=" + garden.get("id")
                + "&buildingName=Block+1&apartmentName=101");

        FragmentLaunch request = MessageSteps.openTheAlert(standIn);
        assertEquals("Neighbour Bo", ((TextView) request.findViewById(R.id.apply_item_user_name)).getText().toString());
        request.findViewById(R.id.notice_apply_btn_agree).performClick();
        standIn.settle();

        assertEquals(AccountEndpoints.ACTIVE, AccountEndpoints.families(bo).get(0).get("membershipStatus"));
        // Approving makes the claimant's membership active and adds the claimant's uid as a family
        // member row.
        assertEquals(bo.id, ((Number) ((Map<?, ?>) standIn.server.store.table("account.familyMembers").get(0)).get("uid")).longValue());
    }

    /** Types into the field and picks the first suggestion the stand-in lists. */
    private void pick(Activity editor, int field, String text, int list) {
        EditText editText = editor.findViewById(field);
        // The field is focused before the text is set, as when a user taps into it.
        editText.requestFocus();
        editText.setText(text);
        // Settling lets the suggestions for the typed text load before position 0 is clicked.
        standIn.settle();
        shadowOf((ListView) editor.findViewById(list)).performItemClick(0);
    }
}
