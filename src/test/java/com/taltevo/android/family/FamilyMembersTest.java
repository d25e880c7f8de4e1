/*
 * Each test gives a logged-on user a home in a community through AddressSteps.home and writes
 * member rows directly into the server's "account.familyMembers" table with member(). The test
 * then either opens the members list from the address screen, or opens a join request through the
 * app's alert cache and AlertController. Outcomes are read from the list views and from the
 * server's tables after standIn.settle() has let each request's reply land. In the list, the
 * logged-on user's own row is expected at position 0 whatever the order in the table.
 */
package com.taltevo.android.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.message.AlertController;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.modual.address.AddressSteps;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.messaging.MetaObjectType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The members of an approved home, opened from "my addresses": the user first (whose own row cannot be
 * removed), a member's card, a member removed, a request to join the home approved or rejected, and the
 * approved member's own list of the home's members.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void membersAreListedShownAndRemoved() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        Map<String, Object> home = AddressSteps.home(standIn, me,
                AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", 3);
        // Bo is added to the table before the user, yet row 0 is expected to be the user, so the
        // list must place the user first.
        member(home, bo);
        member(home, me);
        FragmentLaunch members = openMembers(me);
        ListView list = members.findViewById(R.id.contacts_family_member_list);
        // Footer views are subtracted so that only member rows are counted: two members here.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        // Items are FamilyMemberDTO objects; memberUid at position 0 identifies the user.
        assertEquals(me.id, ((com.taltevo.rest.family.FamilyMemberDTO) list.getItemAtPosition(0)).getMemberUid().longValue());

        // The listener is called directly with position 1, which is Bo's row, and no view; it
        // starts the member's card.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        FragmentLaunch card = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(members).getNextStartedActivity()).setup().get();
        // The card loads the member's details by request, so settle runs before the name is read.
        standIn.settle();
        assertEquals("Neighbour Bo", ((TextView) card.findViewById(R.id.user_info_tv_name)).getText().toString());

        // Whatever dialog was latest before the long press. A long press on the user's own row
        // must open no new dialog, so the latest stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertSame("the user's own row cannot be removed", before, ShadowDialog.getLatestDialog());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        // Both the list and the server table drop to one row, the user's.
        assertEquals(1, standIn.server.store.table("account.familyMembers").size());
    }

    @Test
    public void anApprovedJoinRequestAddsTheMember() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        Map<String, Object> home = AddressSteps.home(standIn, me,
                AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", 3);
        // A plain Activity serves as the context for the alert cache and as the screen from which
        // the alert starts the request screen.
        Activity sessions = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch request = openJoinRequest(sessions, home, bo);
        assertEquals("Neighbour Bo", ((TextView) request.findViewById(R.id.apply_item_user_name)).getText().toString());
        request.findViewById(R.id.notice_apply_btn_agree).performClick();
        standIn.settle();

        assertTrue(request.isFinishing());
        // The first member row on the server carries Bo's uid, which shows that the approval added
        // him.
        assertEquals(bo.id, ((Number) ((Map<?, ?>) standIn.server.store.table("account.familyMembers").get(0)).get("uid")).longValue());
        // Handling the request also removes its alert from the cache.
        assertTrue(AlertCacheSupport.getAll(sessions, true).isEmpty());
    }

    @Test
    public void aRejectedJoinRequestLeavesTheClaimRefused() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        Map<String, Object> home = AddressSteps.home(standIn, me, garden, "Block 2", "201", 3);
        // Bo's own claim on the same building and unit, still waiting for approval; refusing must
        // change this record.
        Map<String, Object> claim = AddressSteps.home(standIn, bo, garden, "Block 2", "201", AccountEndpoints.WAITING_FOR_APPROVAL);
        Activity sessions = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentLaunch request = openJoinRequest(sessions, home, bo);

        request.findViewById(R.id.notice_apply_btn_refuse).performClick();
        standIn.settle();

        assertTrue(request.isFinishing());
        assertTrue(AlertCacheSupport.getAll(sessions, true).isEmpty());
        // Refusing marks the claim INACTIVE and adds no member to the home.
        assertEquals(AccountEndpoints.INACTIVE, claim.get("membershipStatus"));
        assertTrue(standIn.server.store.table("account.familyMembers").isEmpty());
    }

    @Test
    public void anApprovedMemberListsTheFamily() throws Exception {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User ann = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Ann");
        Map<String, Object> garden = AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen");
        // Ann's home is already active and she is its only member; the user's claim on the same
        // unit is added next, pending.
        Map<String, Object> home = AddressSteps.home(standIn, ann, garden, "Block 2", "201", AccountEndpoints.ACTIVE);
        member(home, ann);
        AddressSteps.home(standIn, me, garden, "Block 2", "201", AccountEndpoints.WAITING_FOR_APPROVAL);
        // Ann approves the user through the endpoint directly, so the user then sees the home as
        // an approved member.
        MessageSteps.post(standIn, ann, "/family/approveMember", "id=" + home.get("id") + "&memberUid=" + me.id);

        ListView list = openMembers(me).findViewById(R.id.contacts_family_member_list);
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        // The user comes first and Ann second, even though Ann was a member before the user.
        assertEquals(me.id, ((com.taltevo.rest.family.FamilyMemberDTO) list.getItemAtPosition(0)).getMemberUid().longValue());
        assertEquals(ann.id, ((com.taltevo.rest.family.FamilyMemberDTO) list.getItemAtPosition(1)).getMemberUid().longValue());
    }

    /** The members of the user's first home, opened from my addresses (its 家庭成员 option). */
    private FragmentLaunch openMembers(StandInServer.User me) {
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, me);
        ListView homes = addresses.findViewById(R.id.list_family_addr);
        // The members option sits in row 0 of the homes list, built directly from the adapter.
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_members).performClick();
        FragmentLaunch members = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        // The members screen fetches its list by request, so settle runs before the screen is
        // returned.
        standIn.settle();
        return members;
    }

    /** Bo's request to join the home as its push message is kept among the session list's alerts, opened from there. */
    private FragmentLaunch openJoinRequest(Activity sessions, Map<String, Object> home, StandInServer.User bo) {
        MessageDTO message = new MessageDTO();
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("metaAppId", "9");
        // The meta type GROUP_REQUEST_TO_JOIN is what makes AlertController treat this alert as a
        // request to join.
        meta.put("meta-object-type", MetaObjectType.GROUP_REQUEST_TO_JOIN.getCode());
        // The meta object names the home as resourceId, together with the requestor's uid and
        // nickname, which the request screen shows.
        meta.put("meta-object", "{\"resourceId\":" + home.get("id") + ",\"requestorUid\":" + bo.id
                + ",\"requestorNickName\":\"Neighbour Bo\"}");
        message.setMeta(meta);
        message.setBody("Bo asks to join your home");
        message.setCreateTime(System.currentTimeMillis());
        // Stores the message as an alert under "alerts", as a received push would be kept.
        AlertCacheSupport.saveAlert(sessions, AlertCacheSupport.toContentValues(message, "alerts"));
        // The first cached alert is handed to AlertController, which starts the request screen
        // from the sessions activity.
        AlertController.dealAlert(sessions, AlertCacheSupport.getAll(sessions, true).get(0));
        return Robolectric.buildActivity(FragmentLaunch.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
    }

    private void member(Map<String, Object> home, StandInServer.User user) {
        // Writes a member row straight into the server table, linking the user to the home by
        // familyId; the user's identifier is stored as the phone.
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("familyId", home.get("id"));
        member.put("uid", user.id);
        member.put("nickName", user.nickName);
        member.put("phone", user.identifier);
        standIn.server.store.table("account.familyMembers").add(member);
    }
}
