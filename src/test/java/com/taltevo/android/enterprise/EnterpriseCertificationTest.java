/*
 * Each test seeds the server in the StandIn rule with a park (a community) and a company through
 * AccountEndpoints, and logs a user on through AccountSteps or MessageSteps. It then works the
 * app's screens with Robolectric: each screen is built from the intent the previous one started,
 * and chooser answers are handed back with receiveResult. standIn.settle() follows every step that
 * sends a request, so the replies have landed before anything is read. Outcomes are checked both
 * on screen and in the server's records: the user's organizations and the list of calls made.
 */
package com.taltevo.android.enterprise;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.fragment.EnterpriseCertificateApplicationInReviewFragment;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.modual.address.AddressSteps;
import com.taltevo.android.modual.address.CommunityChooseActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying to join a company from "my addresses": its park and the company found by name, the application
 * sent and shown as in review, or made again while pending; an application approved by a member of the company from
 * the request's alert; a company left from its details.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseCertificationTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void applicationToACompanyGoesToReview() {
        // loggedOnUser both creates the user on the server and logs the app on as that user.
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> park = AccountEndpoints.addCommunity(standIn.server, "Tech Park", "Shenzhen");
        Map<String, Object> acme = AccountEndpoints.addEnterprise(standIn.server, park, "Acme");
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, user);
        addresses.findViewById(R.id.btn_action_add_org).performClick();

        // Robolectric only records starts, so the application screen is built here from the intent
        // the add-company button started.
        EnterpriseCertificateApplicationActivity apply = Robolectric.buildActivity(EnterpriseCertificateApplicationActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup().get();
        // Lets the screen's start-up requests finish before its fields are used.
        standIn.settle();
        apply.findViewById(R.id.layout_community).performClick();
        // The community chooser is started for a result; the IntentForResult keeps the request so
        // the chooser's answer can be fed back to the same request.
        ShadowActivity.IntentForResult chooseCommunity = shadowOf(apply).getNextStartedActivityForResult();
        CommunityChooseActivity communities = Robolectric.buildActivity(CommunityChooseActivity.class, chooseCommunity.intent).setup().get();
        ((EditText) communities.findViewById(R.id.txt_search)).setText("Tech");
        // Typing in the search box sends a search; settle waits for the reply so row 0 is the only
        // match, the park created above.
        standIn.settle();
        shadowOf((ListView) communities.findViewById(R.id.list_search_result)).performItemClick(0);
        // Hands the chooser's result intent back to the application screen as RESULT_OK, the way
        // the system would when the chooser finishes.
        shadowOf(apply).receiveResult(chooseCommunity.intent, Activity.RESULT_OK, shadowOf(communities).getResultIntent());
        // The chosen park's name on the screen shows the result was read.
        assertEquals("Tech Park", ((TextView) apply.findViewById(R.id.tv_community)).getText().toString());
        apply.findViewById(R.id.layout_company).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        EnterpriseChoosenActivity companies = Robolectric.buildActivity(EnterpriseChoosenActivity.class, pick.intent).setup().get();
        ((EditText) companies.findViewById(R.id.txt_search)).setText("Ac");
        standIn.settle();
        shadowOf((ListView) companies.findViewById(R.id.list_search_result)).performItemClick(0);
        // Picking a row must set RESULT_OK on the company chooser before its result can be passed
        // on.
        assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(companies).getResultIntent());

        ((EditText) apply.findViewById(R.id.et_name)).setText("Li Lei");
        // The submit menu item sends the application with the chosen company and the typed contact
        // name.
        shadowOf(apply).clickMenuItem(R.id.menu_action_submit);
        standIn.settle();

        // The first organization on the user's server record is the one applied to; its id and
        // contact name show that the request carried both.
        Map<String, Object> applied = AccountEndpoints.organizations(user).get(0);
        assertEquals(acme.get("id"), applied.get("id"));
        assertEquals("Li Lei", applied.get("contactName"));
        // The in-review fragment is looked up by its class name, which serves as its tag.
        assertNotNull(apply.getSupportFragmentManager().findFragmentByTag(EnterpriseCertificateApplicationInReviewFragment.class.getName()));
    }

    @Test
    public void aMemberApprovesAnApplicationFromItsAlert() throws Exception {
        StandInServer.User member = MessageSteps.loggedOnUser(standIn);
        StandInServer.User applicant = standIn.server.store.addUser("13900000031", "secret-31", "Han Mei");
        Map<String, Object> park = AccountEndpoints.addCommunity(standIn.server, "Tech Park", "Shenzhen");
        // Copying gives the member's entry its own map, so setting memberStatus leaves the map
        // that addEnterprise returned unchanged.
        Map<String, Object> acme = new LinkedHashMap<String, Object>(AccountEndpoints.addEnterprise(standIn.server, park, "Acme"));
        // An ACTIVE member of the company is the one allowed to approve the application.
        acme.put("memberStatus", AccountEndpoints.ACTIVE);
        AccountEndpoints.organizations(member).add(acme);
        // The applicant's request is posted straight to the endpoint as that user, form-encoded,
        // with "+" standing for the space in the name. This produces the alert the member then
        // opens.
        MessageSteps.post(standIn, applicant, "/org/applyForEnterpriseContact", "organizationId=" + acme.get("id") + "&contactName=Han+Mei");

        // Opens, as the logged-on member, the alert that the posted request produced.
        FragmentLaunch request = MessageSteps.openTheAlert(standIn);
        assertEquals("Han Mei", ((TextView) request.findViewById(R.id.apply_item_user_name)).getText().toString());
        request.findViewById(R.id.notice_apply_btn_agree).performClick();
        standIn.settle();
        // Agreeing closes the request screen once the server has replied.
        assertTrue(request.isFinishing());

        // Switches the app to the applicant to see the approval from their side.
        AccountSteps.logOn(standIn, applicant);
        ListView companies = AddressSteps.openMyAddresses(standIn, applicant).findViewById(R.id.list_org_addr);
        // The row is built straight from the adapter. A hidden status label with a visible leave
        // option is how the list shows an active membership.
        View row = companies.getAdapter().getView(0, null, companies);
        assertEquals(View.GONE, row.findViewById(R.id.tv_addr_status).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.option_leave_company).getVisibility());
    }

    @Test
    public void leavingACompanyFromItsDetails() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> park = AccountEndpoints.addCommunity(standIn.server, "Tech Park", "Shenzhen");
        Map<String, Object> acme = new LinkedHashMap<String, Object>(AccountEndpoints.addEnterprise(standIn.server, park, "Acme"));
        acme.put("memberStatus", 3);
        AccountEndpoints.organizations(user).add(acme);
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, user);
        ListView companies = addresses.findViewById(R.id.list_org_addr);
        // Clicking the company's row starts its details screen in a FragmentLaunch.
        shadowOf(companies).performItemClick(0);

        FragmentLaunch details = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        assertEquals("Acme", ((TextView) details.findViewById(R.id.tv_company)).getText().toString());
        shadowOf(details).clickMenuItem(R.id.menu_option_enterprise_certify);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        // Once the reply is in, the details screen closes and the user's organization list on the
        // server is empty.
        assertTrue(details.isFinishing());
        assertTrue(AccountEndpoints.organizations(user).isEmpty());
    }

    @Test
    public void aPendingApplicationIsMadeAgain() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> park = AccountEndpoints.addCommunity(standIn.server, "Tech Park", "Shenzhen");
        Map<String, Object> acme = new LinkedHashMap<String, Object>(AccountEndpoints.addEnterprise(standIn.server, park, "Acme"));
        // A pending membership makes the row offer the re-apply option instead of the leave
        // option.
        acme.put("memberStatus", AccountEndpoints.WAITING_FOR_APPROVAL);
        AccountEndpoints.organizations(user).add(acme);
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, user);
        ListView companies = addresses.findViewById(R.id.list_org_addr);

        // Re-applying removes the pending organization on the server and starts the application
        // screen again.
        companies.getAdapter().getView(0, null, companies).findViewById(R.id.option_revertify).performClick();
        standIn.settle();

        assertTrue(AccountEndpoints.organizations(user).isEmpty());
        // An adapter count of 0 shows that the list refreshed after the removal, not just the
        // server record.
        assertEquals(0, companies.getAdapter().getCount());
        assertEquals(EnterpriseCertificateApplicationActivity.class.getName(),
                shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anApplicationNeedsACompany() {
        AccountSteps.loggedOnUser(standIn);
        // Built without an intent, so no park or company has been chosen, only the contact name.
        EnterpriseCertificateApplicationActivity apply = Robolectric.buildActivity(EnterpriseCertificateApplicationActivity.class).setup().get();
        standIn.settle();
        ((EditText) apply.findViewById(R.id.et_name)).setText("Li Lei");

        shadowOf(apply).clickMenuItem(R.id.menu_action_submit);
        standIn.settle();

        // calls() records the paths the app requested; the absence of the apply path shows the
        // submit was stopped before any request.
        assertFalse(standIn.server.calls().contains("/org/applyForEnterpriseContact"));
        assertNull(apply.getSupportFragmentManager().findFragmentByTag(EnterpriseCertificateApplicationInReviewFragment.class.getName()));
    }
}
