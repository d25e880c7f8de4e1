/*
 * Exercises the "my addresses" screen against homes and companies seeded in the user's account
 * data on the StandIn server. Each test seeds through AddressSteps.home or AccountEndpoints, then
 * opens the screen with AddressSteps.openMyAddresses, which waits until the sync has filled both
 * lists. The test then works a row's options, a dialog or a started screen. Outcomes are checked
 * in three places: the server's call log and tables, the user's family or organization list, and
 * the FAMILY entries in EntityCache. The cache entries are polled with standIn.until rather than
 * asserted at once.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.modual.address.fragment.AddressComplaintFragment;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My addresses": the homes and companies the server holds for the user, listed after the screen's sync,
 * and what the user does with them (give a home up, complain about a claimed one, claim a refused one again,
 * see its QR code, verify a home waiting for approval with a photo, leave a company).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAddressesTest {

    /** GroupMemberStatus.ACTIVE */
    private static final int ACTIVE = 3;

    @Rule
    public StandIn standIn = new StandIn();


    @Test
    public void myAddressesShowsTheHomeOnTheScreen() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", ACTIVE);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);
        // Rows appear as children only once the ListView has laid them out, so the test waits for
        // a child first. The text it looks for is built in AddressSteps.home as community, space,
        // building, dash, apartment: "Garden Court" + " " + "Block 2" + "-" + "201".
        standIn.until(() -> homes.getChildCount() > 0);

        assertTrue(homes.getChildAt(0).getHeight() > 0);
        assertNotNull(HomeSession.findText(homes.getChildAt(0), "Garden Court Block 2-201"));
    }

    @Test
    public void aHomeGivenUpLeavesTheList() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> home = AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", ACTIVE);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);
        assertEquals(1, homes.getAdapter().getCount());

        // The long-click listener is called directly with a null view at position 0, the only
        // home. The first item of the menu dialog then opens a confirmation, and its positive
        // button gives the home up.
        homes.getOnItemLongClickListener().onItemLongClick(homes, null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf((ListView) menu.findViewById(R.id.menu_dialog_menu_list)).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertTrue(standIn.server.calls().contains("/address/disclaimAddress"));
        assertTrue(AccountEndpoints.families(user).isEmpty());
        // The server list is checked right after settling, while the cached FAMILY entries are
        // polled until they are empty.
        standIn.until(() -> EntityCache.getByEntityType(screen, UserCurrentEntityType.FAMILY.getCode()).isEmpty());
    }

    @Test
    public void anApprovedHomeShowsItsQrCode() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", ACTIVE);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);

        // getView(0, null, homes) inflates a fresh row from the adapter instead of using a
        // laid-out child; that is enough to reach the row's options and click one.
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_qr).performClick();

        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(QRCodePreviewActivity.class.getName(), qr.getComponent().getClassName());
    }

    @Test
    public void aComplaintAboutAHomeReachesTheServer() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        // The home is seeded as waiting for approval, and here the report option starts the
        // complaint screen. Compare the next test, where the same option on a refused home first
        // claims it again.
        Map<String, Object> home = AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"),
                "Block 2", "201", AccountEndpoints.WAITING_FOR_APPROVAL);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_report).performClick();
        FragmentLaunch complaint = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        // Submitting with the content empty must store no report; only after text is typed does
        // one land in forum.reports.
        complaint.findViewById(R.id.btn_submit).performClick();
        standIn.settle();
        assertTrue(standIn.server.store.table("forum.reports").isEmpty());

        ((EditText) complaint.findViewById(R.id.et_content)).setText("Someone else lives here");
        complaint.findViewById(R.id.btn_submit).performClick();
        standIn.settle();

        assertTrue(complaint.isFinishing());
        Map<?, ?> report = (Map<?, ?>) standIn.server.store.table("forum.reports").get(0);
        assertEquals("Someone else lives here", report.get("content"));
        // The report targets the home's addressId, not its id. Both sides pass through
        // String.valueOf so the comparison does not depend on the numeric type each holds.
        assertEquals(String.valueOf(home.get("addressId")), String.valueOf(report.get("targetId")));
    }

    @Test
    public void aRefusedHomeIsClaimedAgain() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", 0);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView homes = screen.findViewById(R.id.list_family_addr);

        // On this home the report option claims it again. The single server entry becomes
        // WAITING_FOR_APPROVAL, the cache is polled until it holds one FAMILY entry whose JSON
        // carries the new membershipStatus, and the complaint screen is started.
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_report).performClick();
        standIn.settle();

        assertEquals(1, AccountEndpoints.families(user).size());
        assertEquals(AccountEndpoints.WAITING_FOR_APPROVAL, AccountEndpoints.families(user).get(0).get("membershipStatus"));
        standIn.until(() -> EntityCache.getByEntityType(screen, UserCurrentEntityType.FAMILY.getCode()).size() == 1
                && EntityCache.getByEntityType(screen, UserCurrentEntityType.FAMILY.getCode()).get(0).getEntityJson().contains("\"membershipStatus\":1"));
        assertEquals(AddressComplaintFragment.class.getName(),
                shadowOf(screen).getNextStartedActivity().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }

    @Test
    public void aHomeIsVerifiedWithAPhotoFromTheAlbum() throws Exception {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> home = AddressSteps.home(standIn, user, AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"),
                "Block 2", "201", AccountEndpoints.WAITING_FOR_APPROVAL);
        FragmentLaunch verify = AddressSteps.openVerification(standIn, user);

        // The add tile opens a dialog, and its album entry, found by its text, must start
        // ImageChooserActivity for a result.
        verify.findViewById(R.id.tv_add).performClick();
        HomeSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), verify.getString(R.string.picture_album)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 40x40 JPEG is written to the cache directory so that the path returned under
        // "files" points at a readable image.
        File photo = new File(verify.getCacheDir(), "bill.jpg");
        Bitmap bill = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bill.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> files = new ArrayList<String>(Collections.singletonList(photo.getPath()));
        shadowOf(verify).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        verify.findViewById(R.id.btn_submit).performClick();
        // Submitting uploads the photo and then finishes the screen, so the test waits until it is
        // finishing instead of settling once.
        standIn.until(verify::isFinishing);

        String uri = (String) home.get("proofResourceUri");
        // The server writes proofResourceUri into the seeded home map. The part after the last
        // slash is the id under which the upload is kept in store.files; for example, ".../42"
        // gives 42. The cached FAMILY entry for the home's id must contain the same URI.
        assertNotNull(standIn.server.store.files.get(Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1))));
        assertTrue(EntityCache.get(verify, UserCurrentEntityType.FAMILY.getCode(), (Long) home.get("id")).getEntityJson().contains(uri));
    }

    @Test
    public void leavingACompanyRemovesIt() {
        StandInServer.User user = AccountSteps.loggedOnUser(standIn);
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        // The enterprise map is copied into a new LinkedHashMap before memberStatus is set, so the
        // status is on the user's organization entry and not on the map addEnterprise returned.
        Map<String, Object> company = new LinkedHashMap<String, Object>(AccountEndpoints.addEnterprise(standIn.server, garden, "Acme"));
        company.put("memberStatus", ACTIVE);
        AccountEndpoints.organizations(user).add(company);
        FragmentLaunch screen = AddressSteps.openMyAddresses(standIn, user);
        ListView companies = screen.findViewById(R.id.list_org_addr);
        assertEquals(1, companies.getAdapter().getCount());

        // Clicking leave and then the confirmation's positive button must empty the server's
        // organization list and, after one settle, the adapter the screen shows.
        companies.getAdapter().getView(0, null, companies).findViewById(R.id.option_leave_company).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertTrue(AccountEndpoints.organizations(user).isEmpty());
        assertEquals(0, companies.getAdapter().getCount());
    }
}
