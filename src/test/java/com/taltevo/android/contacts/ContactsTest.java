package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.google.gson.reflect.TypeToken;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberFragment;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts index (the launchpad's contacts action): the neighbours of one's community from the stand-in
 * (in an enterprise scene the company's colleagues), drawn with its letter sections, a neighbour's profile from
 * the list, and the community's hotlines, dialled from their row; the contact chooser
 * (a new group's "+") returning the neighbours picked; a company's staff list (the company chat's member button)
 * opening a colleague's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Looks first at activities started from the activity itself, then at those recorded on the
     * application, and returns null if neither has one.
     */
    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Logs on, places the user at "Gate 3", then opens the index; the neighbour helpers must run
     * before this so their rows are served.
     */
    private FragmentLaunch openContacts() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        return openIndex();
    }

    private FragmentLaunch openIndex() {
        Intent intent = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), ActionType.ENTERPRISE_CONTACT.getCode(), null);
        Activity dispatcher = Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup().get();
        FragmentLaunch index = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(dispatcher)).setup().get();
        standIn.settle();
        return index;
    }

    /** A user living in community 1 too. */
    private StandInServer.User neighbour(String phone, String name) {
        // Each neighbour gets a family record with a fresh store id and communityId 1, which
        // places them in the same community as the logged-on user.
        StandInServer.User neighbour = standIn.server.store.addUser(phone, "n-secret", name);
        Map<String, Object> family = new LinkedHashMap<String, Object>();
        family.put("id", standIn.server.store.nextId());
        family.put("communityId", 1L);
        standin.AccountEndpoints.families(neighbour).add(family);
        return neighbour;
    }

    @Test
    public void aNeighbourIsListedAndOpensTheirProfile() {
        StandInServer.User neighbour = neighbour("13900000071", "Neighbour Jo");
        FragmentLaunch index = openContacts();

        ListView list = index.findViewById(R.id.frame_contact_list).findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits until the neighbour's row exists before
        // clicking it.
        standIn.until(() -> position(list, neighbour.id) >= 0);
        list.performItemClick(null, position(list, neighbour.id), 0);

        Intent profile = nextStarted(index);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void theIndexDrawsItsLetterSections() {
        StandInServer.User jo = neighbour("13900000074", "Jo");
        StandInServer.User ann = neighbour("13900000075", "Ann");
        FragmentLaunch index = openContacts();

        ListView list = index.findViewById(R.id.frame_contact_list).findViewById(R.id.listView);
        standIn.until(() -> position(list, jo.id) >= 0 && position(list, ann.id) >= 0);
        // The list is given an exact 480 by 1600 size and laid out so that it creates child views.
        // Drawing onto a bitmap then runs its draw pass, letter sections included, which must
        // complete before the assertion is reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));

        // With this height every adapter item gets a child view, so both counts must match.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }

    /**
     * Scans the list in order and returns the first position holding a Contact whose id equals
     * uid, or -1. It skips items that are not Contacts and Contacts with a null id.
     */
    private static int position(ListView list, long uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Contact && ((Contact) item).getId() != null && ((Contact) item).getId() == uid) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aHotlineIsListedAndDialled() {
        Map<String, Object> hotline = new LinkedHashMap<String, Object>();
        hotline.put("id", standIn.server.store.nextId());
        hotline.put("ownerId", 1L);
        hotline.put("type", 4);
        hotline.put("name", "Property desk");
        hotline.put("contact", "0755-100");
        standIn.server.store.table("yellowPages").add(hotline);
        FragmentLaunch index = openContacts();

        index.findViewById(R.id.layout_hotline).performClick();
        FragmentLaunch hotlines = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(index)).setup().get();
        ListView list = hotlines.findViewById(R.id.list_shots);
        // Rows exist only after layout, so each poll measures and lays the list out again until a
        // call icon appears.
        standIn.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.findViewById(R.id.img_call) != null;
        });
        assertEquals("Property desk", ((TextView) list.findViewById(R.id.tv_display_name)).getText().toString());
        // findViewById returns the first call icon, which belongs to the single hotline row.
        list.findViewById(R.id.img_call).performClick();

        Intent dial = nextStarted(hotlines);
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is "tel:" followed by the hotline's contact string unchanged.
        assertEquals("tel:0755-100", dial.getDataString());
    }

    @Test
    public void neighboursChosenInTheChooserAreReturned() {
        StandInServer.User neighbour = neighbour("13900000072", "Neighbour Kim");
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateGroupListFragment.actionActivity(caller, 1);
        FragmentLaunch groups = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The new-group menu starts the chooser for a result; its intent is taken from the
        // started-for-result record.
        shadowOf(groups).clickMenuItem(R.id.menu_new);
        ContactsMultiChooseActivity chooser = Robolectric.buildActivity(ContactsMultiChooseActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();

        ListView list = chooser.findViewById(R.id.listView);
        standIn.until(() -> position(list, neighbour.id) >= 0);
        list.performItemClick(null, position(list, neighbour.id), 0);
        shadowOf(chooser).clickMenuItem(R.id.menu_contacts_choose_done);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen contacts come back as a JSON array under "key_contact_choose_list", read
        // through Gson with a List of Contact type.
        List<Contact> chosen = GsonHelper.newGson().fromJson(shadowOf(chooser).getResultIntent().getStringExtra("key_contact_choose_list"),
                new TypeToken<List<Contact>>() {}.getType());
        assertEquals(1, chosen.size());
        assertEquals(neighbour.id, chosen.get(0).getId().longValue());
        // No apartment was picked, so the apartment list is an empty JSON array.
        assertEquals("[]", shadowOf(chooser).getResultIntent().getStringExtra("key_apartment_choose_list"));
    }

    @Test
    public void theChooserTurnedAroundKeepsOneListAndItsApartments() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsMultiChooseActivity.actionActivityForResult(caller, 1, null);
        ActivityController<ContactsMultiChooseActivity> controller = Robolectric.buildActivity(ContactsMultiChooseActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        standIn.settle();

        // recreate tears the chooser down and builds it again, as on rotation; exactly one
        // fragment must remain attached afterwards.
        ContactsMultiChooseActivity chooser = controller.recreate().get();
        standIn.settle();
        assertEquals(1, chooser.getSupportFragmentManager().getFragments().size());
        // The apartment row lives in the contacts fragment's view. The transaction it commits is
        // executed at once so that isVisible reflects it.
        chooser.fragmentContacts.getView().findViewById(R.id.layout_apartment).performClick();
        chooser.getSupportFragmentManager().executePendingTransactions();
        assertTrue(chooser.fragmentApartment.isVisible());
    }

    /** The user and a colleague, both members of company 500. */
    private StandInServer.User colleagueOf(StandInServer.User me) {
        // Both users get the same organization record, id 500 with memberStatus 3. Each record's
        // contactName is taken from that user's nickname.
        StandInServer.User colleague = standIn.server.store.addUser("13900000073", "c-secret", "Colleague Lu");
        for (StandInServer.User user : new StandInServer.User[]{me, colleague}) {
            Map<String, Object> company = new LinkedHashMap<String, Object>();
            company.put("id", 500L);
            company.put("name", "Stand-in Works");
            company.put("contactName", user.nickName);
            company.put("memberStatus", 3);
            standin.AccountEndpoints.organizations(user).add(company);
        }
        return colleague;
    }

    @Test
    public void theEnterpriseIndexListsTheColleagues() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User colleague = colleagueOf(me);
        // The DTO describes company 500 in community 1 as an active commercial member; enterScene
        // makes it the current enterprise scene before the index opens.
        OrganizationDTO company = new OrganizationDTO();
        company.setId(500L);
        company.setName("Stand-in Works");
        company.setCommunityId(1L);
        company.setCommunityType(CommunityType.COMMERCIAL.getCode());
        company.setDefaultForumId(1L);
        company.setFeedbackForumId(2L);
        company.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
        StartScreens.enterScene("scene-enterprise-500", SceneType.ENTERPRISE, "organization", company);
        FragmentLaunch index = openIndex();

        ListView list = index.findViewById(R.id.frame_contact_list).findViewById(R.id.listView);
        standIn.until(() -> position(list, colleague.id) >= 0);
        TextView count = index.findViewById(R.id.tv_member_count);
        // The member count reads 2: the logged-on user and the colleague.
        assertEquals(index.getString(R.string.total_count, 2), count.getText().toString());
    }

    @Test
    public void theChooserOpensInATaskManagementScene() {
        MessageSteps.loggedOnUser(standIn);
        OrganizationDTO company = new OrganizationDTO();
        company.setId(500L);
        company.setCommunityId(1L);
        // A task-management scene with only an id and community set; the test only checks that the
        // chooser builds its list view.
        StartScreens.enterScene("scene-task-500", SceneType.PM_TASK, "organization", company);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsMultiChooseActivity.actionActivityForResult(caller, 1, null);
        ContactsMultiChooseActivity chooser = Robolectric.buildActivity(ContactsMultiChooseActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        assertNotNull(chooser.findViewById(R.id.listView));
    }

    @Test
    public void aColleagueIsListedAndOpensTheirProfile() {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User colleague = colleagueOf(me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the staff list of company 500 directly, without the company chat.
        EnterpriseMemberFragment.actionActivity(caller, 500L);
        FragmentLaunch staff = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        ListView list = staff.findViewById(R.id.listView);
        standIn.until(() -> position(list, colleague.id) >= 0);
        list.performItemClick(null, position(list, colleague.id), 0);

        Intent profile = nextStarted(staff);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
    }
}
