/*
 * Checks, under Robolectric, the rules the address screens enforce before and after sending
 * anything. The StandIn rule's server records every path that is called. Each test logs a user on
 * through AccountSteps and seeds a community or home on that server. It then drives views, menu
 * items or back directly and calls standIn.settle() so that posted work runs. Results are asserted
 * on field errors, whether the screen is finishing, the server's call log, toasts, and the FAMILY
 * entries of EntityCache.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.modual.address4service.ServiceAddressClaimActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules addresses rest on: what a claim and a service address need before they are sent, a claim the
 * server refuses, a home verification sent without a photo, and the hints of an empty address list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

    /**
     * JUnit builds a new test instance, and so a new StandIn, for every test method; each test
     * logs its user on against that instance's server.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aClaimNeedsABuildingAndAnApartment() {
        AccountSteps.loggedOnUser(standIn);
        AddressEditorActivity editor = editor(AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"));

        // Done is pressed with both fields empty, and the building error is asserted with no
        // settle in between, so the error must be set within the click itself.
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        assertNotNull(((EditText) editor.findViewById(R.id.et_building)).getError());
        ((EditText) editor.findViewById(R.id.et_building)).setText("Block 1");
        // This settles after typing so that work posted by the typing has run before Done is
        // pressed a second time; now only the apartment is missing.
        standIn.settle();
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        standIn.settle();

        // The apartment error, the editor staying open and the absence of claimAddressV2 in the
        // call log together show that nothing was sent.
        assertNotNull(((EditText) editor.findViewById(R.id.et_apt)).getError());
        assertFalse(editor.isFinishing());
        assertFalse(standIn.server.calls().contains("/address/claimAddressV2"));
    }

    @Test
    public void backAfterTypingANewAddressAsksBeforeGivingItUp() {
        AccountSteps.loggedOnUser(standIn);
        AddressEditorActivity editor = editor(AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"));
        ((EditText) editor.findViewById(R.id.et_building)).setText("Block 1");
        ((EditText) editor.findViewById(R.id.et_apt)).setText("101");
        standIn.settle();

        // Back is pressed with a new building and apartment typed in; the test requires only that
        // the editor stays open, not which prompt appears.
        editor.onBackPressed();

        assertFalse(editor.isFinishing());
    }

    @Test
    public void aRefusedClaimLeavesTheEditorOpen() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> gone = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        // The community's map is taken before its row is removed from the server's table. The
        // editor therefore still gets the community's ids through the intent while the server no
        // longer holds it, and this is how the test gets a refused claim.
        standIn.server.store.table("communities").remove(gone);
        AddressEditorActivity editor = editor(gone);
        ((EditText) editor.findViewById(R.id.et_building)).setText("Block 1");
        ((EditText) editor.findViewById(R.id.et_apt)).setText("101");
        standIn.settle();

        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        standIn.settle();

        // The claim does reach the server, yet the editor must stay open. Neither the user's
        // server family list nor the FAMILY entries cached on the device gain a home.
        assertTrue(standIn.server.calls().contains("/address/claimAddressV2"));
        assertFalse(editor.isFinishing());
        assertTrue(AccountEndpoints.families(user).isEmpty());
        assertTrue(EntityCache.getByEntityType(editor, UserCurrentEntityType.FAMILY.getCode()).isEmpty());
    }

    @Test
    public void aServiceAddressNeedsARegion() {
        AccountSteps.loggedOnUser(standIn);
        // A plain Activity acts as the caller because actionForResult starts the claim screen from
        // it. The started intent is then read from that activity's shadow to build
        // ServiceAddressClaimActivity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceAddressClaimActivity.actionForResult(page, 1);
        ServiceAddressClaimActivity claim = Robolectric.buildActivity(ServiceAddressClaimActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) claim.findViewById(R.id.et_address)).setText("Keyuan Rd 5");
        ((EditText) claim.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) claim.findViewById(R.id.et_cellphone)).setText("13900000002");

        // Street, name and phone are filled in but no region is chosen, so Save must neither
        // finish the screen nor call createServiceAddress.
        shadowOf(claim).clickMenuItem(R.id.menu_action_save);
        standIn.settle();

        assertFalse(claim.isFinishing());
        assertFalse(standIn.server.calls().contains("/address/createServiceAddress"));
    }

    @Test
    public void aVerificationNeedsAPhoto() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // The home is seeded as waiting for approval because openVerification clicks the verify
        // option of the first home in the list.
        AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"),
                "Block 2", "201", AccountEndpoints.WAITING_FOR_APPROVAL);
        FragmentLaunch verify = AddressSteps.openVerification(standIn, user);

        // Submit is pressed with no photo chosen. The latest toast, read from the toast_text view
        // of its custom layout, must carry the choose-picture text, and /upload/image must not be
        // called.
        verify.findViewById(R.id.btn_submit).performClick();
        standIn.settle();

        assertEquals(verify.getString(R.string.toast_address_acc_choose_picture),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertFalse(verify.isFinishing());
        assertFalse(standIn.server.calls().contains("/upload/image"));
    }

    @Test
    public void anEmptyAddressListInvitesAClaim() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // The user owns no homes or companies, so openMyAddresses waits until both lists hold zero
        // rows before the empty layout and the add-organization action are checked.
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_address_empty).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_action_add_org).getVisibility());
    }

    /** The address editor with the city and community already chosen, as "modify" opens it. */
    private AddressEditorActivity editor(Map<String, Object> community) {
        // The Number casts accept whichever numeric type the community map holds, Integer or Long,
        // and give the long values the id extras are put as.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditorActivity.class)
                .putExtra(AddressEditorActivity.KEY_CITY_ID, ((Number) community.get("cityId")).longValue())
                .putExtra(AddressEditorActivity.KEY_CITY_NAME, (String) community.get("cityName"))
                .putExtra(AddressEditorActivity.KEY_COMMUNITY_ID, ((Number) community.get("id")).longValue())
                .putExtra(AddressEditorActivity.KEY_COMMUNITY_NAME, (String) community.get("name"));
        // setup() creates, starts and resumes the editor, so its fields exist and can be typed
        // into as soon as this returns.
        return Robolectric.buildActivity(AddressEditorActivity.class, intent).setup().get();
    }
}
