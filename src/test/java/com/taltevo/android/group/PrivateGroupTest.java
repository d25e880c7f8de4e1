/*
 * Drives the private-group screens under Robolectric against the StandIn rule's server, and checks
 * each outcome both in the server's store tables and in the views. createGroupWith is the shared
 * entry point. It marks the user's home, opens the group list, feeds a one-contact result to the
 * chooser and confirms the name dialog. It then leaves the list host in groupList and returns the
 * chat intent. openSettings takes that intent through the chat's member button to the settings
 * screen. groupId reads the first row of the groups table, so it relies on the group under test
 * being the first one created. Steps that reach the server are followed by standIn.settle, and
 * views filled later are polled with standIn.until, before anything is asserted.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerActivity;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a private group: "+" on the group list opens the contact chooser; with only neighbours chosen
 * (no apartment) the group is named, created on the stand-in with them invited, and its chat opens. From the
 * chat's member button, the group's settings list the members, invite another neighbour, open the member list
 * where the creator removes a member, and let the creator quit, handing the group to a member. The chooser opened
 * again after a creation and left with nothing chosen creates nothing. An apartment chosen
 * by its door plate in the chooser brings its people in. A request to
 * join reaches the creator as an alert of the message list, approved there.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateGroupTest {

    /**
     * The StandIn rule supplies the server whose store tables the tests seed and inspect, and the
     * settle and until helpers used to wait for its answers.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** The group list that createGroupWith opened. */
    private FragmentLaunch groupList;

    /**
     * Builds the chooser's result entry for a server user: the user id fills both id and userId,
     * and the nick name becomes the display name.
     */
    private static Contact contactOf(StandInServer.User user) {
        Contact chosen = new Contact();
        chosen.setId(user.id);
        chosen.setUserId(user.id);
        chosen.setDisplayName(user.nickName);
        return chosen;
    }

    /** "+" on the group list, the neighbour chosen, the group named: returns the chat the app opens. */
    private Intent createGroupWith(StandInServer.User me, StandInServer.User neighbour) {
        // only an approved resident may create groups (Access.SERVICE): the user's home is approved
        MessageSteps.livingAt(standIn, me, "Gate 3");
        // A bare Activity serves only as the caller on which actionActivity records its started
        // intent, so the group list can be built from that intent next.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateGroupListFragment.actionActivity(caller, 1);
        // The list screen is not started directly: the intent that actionActivity recorded on the
        // caller is taken and built into a FragmentLaunch host.
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Kept so that the first test can press "+" again on the same list after the creation.
        groupList = host;

        shadowOf(host).clickMenuItem(R.id.menu_new);
        // The "+" item starts the contact chooser for a result. The chooser itself never runs; its
        // result is injected on the next lines.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ContactsMultiChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The chosen contacts travel as a JSON array under key_contact_choose_list, here a single
        // entry built by contactOf.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_contact_choose_list", GsonHelper.toJson(Collections.singletonList(contactOf(neighbour)))));

        // The OK result makes the list show a naming dialog, whose text field and OK button are
        // driven directly.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText("Gate 3");
        nameDialog.findViewById(R.id.tv_ok).performClick();
        // Settling first lets the create request finish, so that the chat intent it leads to is
        // already recorded when the next line reads it.
        standIn.settle();
        return shadowOf(host).getNextStartedActivity();
    }

    private long groupId() {
        // Casting through Number reads the id whatever numeric type the store keeps it as. With
        // several groups this still returns the first row's id.
        return ((Number) ((Map<?, ?>) standIn.server.store.table("groups").get(0)).get("id")).longValue();
    }

    /** The group's settings, from the member button of its chat. */
    private PrivateGroupMemberManagerActivity openSettings(Intent chat) {
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        standIn.settle();
        shadowOf(conversation).clickMenuItem(R.id.menu_conversation_member);
        ShadowActivity.IntentForResult settings = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(PrivateGroupMemberManagerActivity.class.getName(), settings.intent.getComponent().getClassName());
        PrivateGroupMemberManagerActivity activity = Robolectric.buildActivity(PrivateGroupMemberManagerActivity.class, settings.intent).setup().get();
        standIn.until(() -> activity.findViewById(R.id.fragment_ng_member_hor_ll_add) != null);
        return activity;
    }

    @Test
    public void groupOfChosenNeighboursIsCreatedAndItsChatOpens() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User neighbour = standIn.server.store.addUser("13900000051", "n-secret", "Neighbour Fay");

        Intent chat = createGroupWith(me, neighbour);

        List<Object> groups = standIn.server.store.table("groups");
        assertEquals(1, groups.size());
        long groupId = groupId();
        // Two member rows: the creator and the one chosen neighbour.
        assertEquals(2, standIn.server.store.table("group.members").size());
        // The new group must also be in the local group cache, not only on the server.
        assertNotNull(GroupCacheSupport.getByGroupId(RuntimeEnvironment.getApplication(), groupId));
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by "G:" followed by the group id, so a group with id 5 gives "G:5".
        assertEquals("G:" + groupId, chat.getStringExtra("key_session_identifier"));
        assertEquals(me.id, ((Number) ((Map<?, ?>) groups.get(0)).get("creatorUid")).longValue());

        // "+" again, and back out of the chooser: the name dialog does not come back with the old choice
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(groupList).clickMenuItem(R.id.menu_new);
        ShadowActivity.IntentForResult chooser = shadowOf(groupList).getNextStartedActivityForResult();
        // Results are queued in start order, so earlier requests are dropped until the chooser's
        // own intent is reached.
        while (!ContactsMultiChooseActivity.class.getName().equals(chooser.intent.getComponent().getClassName())) {
            chooser = shadowOf(groupList).getNextStartedActivityForResult(); // the chat the creation opened comes first
        }
        // A cancelled result with no data intent, as when the user backs out of the chooser.
        shadowOf(groupList).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNeighbourInvitedFromTheSettingsJoinsAndIsListed() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User fay = standIn.server.store.addUser("13900000052", "n-secret", "Neighbour Fay");
        StandInServer.User gus = standIn.server.store.addUser("13900000053", "n-secret", "Neighbour Gus");
        PrivateGroupMemberManagerActivity settings = openSettings(createGroupWith(me, fay));
        // Waits until the member strip shows the first neighbour, so that the invite starts from a
        // loaded screen.
        standIn.until(() -> HomeSession.findText(settings, "Neighbour Fay") != null);

        // The add tile in the member strip opens the same ContactsMultiChooseActivity as the group
        // list's "+".
        settings.findViewById(R.id.fragment_ng_member_hor_ll_add).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        while (!ContactsMultiChooseActivity.class.getName().equals(chooser.intent.getComponent().getClassName())) {
            chooser = shadowOf(settings).getNextStartedActivityForResult(); // the chat the creation opened comes first
        }
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent() // the chooser returns both lists
                .putExtra("key_contact_choose_list", GsonHelper.toJson(Collections.singletonList(contactOf(gus))))
                .putExtra("key_apartment_choose_list", "[]"));
        standIn.settle();

        // Three rows now: the creator, the neighbour chosen at creation and the one just invited.
        assertEquals(3, standIn.server.store.table("group.members").size());
        standIn.until(() -> HomeSession.findText(settings, "Neighbour Gus") != null);
    }

    @Test
    public void theNeighboursOfAnApartmentChosenByItsDoorPlateJoin() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User fay = standIn.server.store.addUser("13900000058", "n-secret", "Neighbour Fay");
        StandInServer.User ivy = standIn.server.store.addUser("13900000059", "n-secret", "Neighbour Ivy");
        StandInServer.User jo = standIn.server.store.addUser("13900000060", "n-secret", "Neighbour Jo");
        PrivateGroupMemberManagerActivity settings = openSettings(createGroupWith(me, fay));
        Map<String, Object> home = MessageSteps.familyAt(standIn, ivy, "Gate 3", "102"); // Ivy's home, Jo approved into it
        home.put("membershipStatus", 3);
        // A familyMembers row links the third neighbour to that home's id, so the apartment holds
        // two people.
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("familyId", home.get("id"));
        member.put("uid", jo.id);
        standIn.server.store.table("account.familyMembers").add(member);

        settings.findViewById(R.id.fragment_ng_member_hor_ll_add).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        while (!ContactsMultiChooseActivity.class.getName().equals(chooser.intent.getComponent().getClassName())) {
            chooser = shadowOf(settings).getNextStartedActivityForResult(); // the chat the creation opened comes first
        }
        // Unlike the other tests, here the chooser is really built, because the apartment is
        // picked on its own screen.
        ContactsMultiChooseActivity choose = Robolectric.buildActivity(ContactsMultiChooseActivity.class, chooser.intent).setup().get();
        // Each poll measures and lays out the window at 480 by 800, so that views loaded since the
        // last poll are laid out before they are searched by their text.
        standIn.until(() -> {
            View decor = choose.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            return HomeSession.findText(choose, "按门牌选择邻居") != null;
        });
        // Clicking the entry with that label leads to the plate grid that is polled below.
        HomeSession.findText(choose, "按门牌选择邻居").performClick();
        standIn.settle();
        GridView plates = choose.findViewById(R.id.gridview);
        // plateOf gives the grid position of plate "102", or a negative value while that plate is
        // absent.
        standIn.until(() -> MessageSteps.plateOf(plates, "102") >= 0);
        // The item click selects the plate; the done menu item on the next line then sets the
        // chooser's result.
        plates.performItemClick(null, MessageSteps.plateOf(plates, "102"), 0);
        shadowOf(choose).clickMenuItem(R.id.menu_contacts_choose_done);
        // The chooser's recorded result code and intent are handed to the settings screen as if
        // the chooser had returned them.
        shadowOf(settings).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        standIn.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 所选门牌里的所有人都会收到邀请

        // Both people of the apartment, its owner and the member added to it, must appear in the
        // settings.
        standIn.until(() -> HomeSession.findText(settings, "Neighbour Ivy") != null && HomeSession.findText(settings, "Neighbour Jo") != null);
    }


    @Test
    public void theCreatorRemovesAMemberFromTheMemberList() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User fay = standIn.server.store.addUser("13900000057", "n-secret", "Neighbour Fay");
        PrivateGroupMemberManagerActivity settings = openSettings(createGroupWith(me, fay));

        // The "more" row opens the full member list as a FragmentLaunch screen.
        settings.findViewById(R.id.ng_member_ll_ng_member_more).performClick();
        FragmentLaunch members = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = members.findViewById(R.id.fragment_ng_member_list);
        // The adapter is polled until it holds at least two rows: the creator and the neighbour.
        standIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Switches the list into its delete mode before any row button is used.
        members.findViewById(R.id.fragment_ng_member_del).performClick();
        // A ListView creates row views only during layout, so it is measured and laid out before
        // its children are searched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Every laid-out row is checked, and only the row whose display name matches the neighbour
        // gets its button clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fragment_ng_member_hor_tv_display_name);
            if (name != null && "Neighbour Fay".equals(name.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.icon_call).performClick(); // in delete mode: remove
            }
        }
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the removal sent by the positive button of the confirmation dialog.
        standIn.settle();

        // Only the creator's row is left, as the next line confirms.
        assertEquals(1, standIn.server.store.table("group.members").size());
        assertEquals(me.id, ((Number) ((Map<?, ?>) standIn.server.store.table("group.members").get(0)).get("memberId")).longValue());
    }

    @Test
    public void theCreatorQuitsAndTheGroupPassesToAMember() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User fay = standIn.server.store.addUser("13900000054", "n-secret", "Neighbour Fay");
        PrivateGroupMemberManagerActivity settings = openSettings(createGroupWith(me, fay));

        // The delete-and-exit action asks for confirmation first; the dialog's positive button is
        // pressed on the next line.
        settings.findViewById(R.id.tv_delete_and_exit).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        // The group row survives: the group is handed over, not deleted.
        Map<?, ?> group = (Map<?, ?>) standIn.server.store.table("groups").get(0);
        // Ownership moves to the only other member.
        assertEquals(fay.id, ((Number) group.get("creatorUid")).longValue());
        assertEquals(1, standIn.server.store.table("group.members").size());
        // The local cache is polled until the group is gone, rather than checked once.
        standIn.until(() -> GroupCacheSupport.getByGroupId(RuntimeEnvironment.getApplication(), groupId()) == null);
    }

    @Test
    public void aRequestToJoinIsApprovedFromItsAlert() throws Exception {
        // No home and no UI set-up are needed here: the group is created and the join request sent
        // by posting straight to the server's endpoints.
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User hal = standIn.server.store.addUser("13900000055", "n-secret", "Neighbour Hal");
        MessageSteps.post(standIn, me, "/group/create", "name=Gate+3&privateFlag=1");
        MessageSteps.post(standIn, hal, "/group/requestToJoin", "groupId=" + groupId());

        // openTheAlert takes the creator's app to the join-request alert and returns that screen.
        FragmentLaunch request = MessageSteps.openTheAlert(standIn);
        assertNotNull(HomeSession.findText(request, "Neighbour Hal"));
        request.findViewById(R.id.notice_apply_btn_agree).performClick();
        standIn.settle();

        // Index 1 is the requester's row; the creator's own row comes first.
        Map<?, ?> member = (Map<?, ?>) standIn.server.store.table("group.members").get(1);
        assertEquals(hal.id, ((Number) member.get("memberId")).longValue());
        assertEquals(3, ((Number) member.get("memberStatus")).intValue());
        // After the approval, the alert cache is polled until it holds no alerts.
        standIn.until(() -> AlertCacheSupport.getAll(RuntimeEnvironment.getApplication(), false).isEmpty());
    }
}
