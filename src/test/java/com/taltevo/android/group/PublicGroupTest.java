/*
 * Drives public-group and club screens under Robolectric, starting from intents built by
 * ActionDispatcherActivity, and checks results both in the StandIn server's store tables and in
 * the views. Groups owned by other users are seeded with groupOf, which posts to the server as a
 * new owner. dispatch logs the test user on, marks their home and builds the dispatcher. It also
 * sets the shared field me that the one-argument membership reads, so dispatch must run before
 * that is used. nextStarted and clubProfile walk from screen to screen by the intents each screen
 * records. Lists are searched by group name with position, which answers -1 while an adapter is
 * still absent.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.group.ClubActivity;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.HomeSession;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Public groups from the launchpad's groups action: the groups near the user, found by name and joined
 * from their profile; a private group joined from its QR code (the dispatcher's group action), its chat
 * opening; the clubs of the launchpad's group-list action, opening a club's profile and from it the club's forum
 * (or joining the club there, which opens its forum);
 * its creator making a member a manager, changing the club's description and picture; a member asking to be one,
 * the creator approving it from the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by dispatch and by the link test; read by the one-argument membership.
     */
    private StandInServer.User me;

    /**
     * A screen that starts its next screen through the application context records it on the
     * application, not on the activity, so both are checked in that order.
     */
    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Another user's group on the stand-in; returns its id. */
    private long groupOf(String phone, String name, int privateFlag) throws Exception {
        // The owner is a fresh user, so the group belongs to someone other than the test user.
        StandInServer.User owner = standIn.server.store.addUser(phone, "o-secret", "Owner of " + name);
        MessageSteps.post(standIn, owner, "/group/create", "name=" + name + "&privateFlag=" + privateFlag);
        // The group just created is taken as the last row of the groups table.
        Map<?, ?> group = (Map<?, ?>) standIn.server.store.table("groups").get(standIn.server.store.table("groups").size() - 1);
        return ((Number) group.get("id")).longValue();
    }

    private Activity dispatch(ActionType type, String data) {
        // The user is logged on and housed at Gate 3 before the dispatcher is built from the
        // action code and its JSON data.
        me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Intent intent = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), type.getCode(), data);
        return Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup().get();
    }

    /** The groups list, then "+": the add-group screen with the groups nearby. */
    private ListView openAddGroup() {
        // The GROUPS action with privateFlag 0 must lead to PublicGroupListActivity.
        Activity dispatcher = dispatch(ActionType.GROUPS, "{\"privateFlag\":0}");
        Intent list = nextStarted(dispatcher);
        assertEquals(PublicGroupListActivity.class.getName(), list.getComponent().getClassName());
        PublicGroupListActivity groups = Robolectric.buildActivity(PublicGroupListActivity.class, list).setup().get();
        // "+" on that list opens the add-group screen; the ListView returned is its list of nearby
        // groups.
        shadowOf(groups).clickMenuItem(R.id.menu_new);
        FragmentLaunch add = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(groups)).setup().get();
        return add.findViewById(android.R.id.list);
    }

    private static int position(ListView list, String name) {
        // The adapter is checked again on every pass, so a list that is still loading gives -1
        // instead of failing. Rows that are not GroupDTO are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof GroupDTO && name.equals(((GroupDTO) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    private Map<?, ?> membership(long groupId) {
        return membership(groupId, me);
    }

    /**
     * A linear scan of group.members for the pair of group id and user id. It returns null when
     * the user has no row in that group.
     */
    private Map<?, ?> membership(long groupId, StandInServer.User user) {
        for (Object m : standIn.server.store.table("group.members")) {
            Map<?, ?> member = (Map<?, ?>) m;
            if (((Number) member.get("groupId")).longValue() == groupId && ((Number) member.get("memberId")).longValue() == user.id) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void aNearbyGroupIsJoinedFromItsProfile() throws Exception {
        long runners = groupOf("13900000081", "Runners", 0);
        ListView nearby = openAddGroup();
        standIn.until(() -> position(nearby, "Runners") >= 0);

        nearby.performItemClick(null, position(nearby, "Runners"), 0);
        // The list's context is the add-group activity, whose recorded intent opens the group's
        // profile.
        FragmentLaunch profile = Robolectric.buildActivity(FragmentLaunch.class, nextStarted((Activity) nearby.getContext())).setup().get();
        standIn.settle();
        // Subscribe on the profile sends the join; settling waits for it before the store is read.
        profile.findViewById(R.id.btn_subscribe).performClick();
        standIn.settle();

        assertNotNull(membership(runners));
        // Joining an open group must leave the membership in status 3 straight away, with no
        // approval step.
        assertEquals(3, ((Number) membership(runners).get("memberStatus")).intValue());
    }

    @Test
    public void aGroupIsFoundByName() throws Exception {
        groupOf("13900000082", "Runners", 0);
        groupOf("13900000083", "Chess", 0);
        ListView list = openAddGroup();
        standIn.until(() -> position(list, "Runners") >= 0);

        ((EditText) ((Activity) list.getContext()).findViewById(R.id.txt_search)).setText("Che");
        // Passes only once the filter has dropped the group that doesn't match and kept the one
        // that does.
        standIn.until(() -> position(list, "Runners") < 0 && position(list, "Chess") >= 0);
    }

    @Test
    public void aPrivateGroupIsJoinedByItsQrCodeAndItsChatOpens() throws Exception {
        long gate = groupOf("13900000084", "Gate 5", 1);
        // GROUP_DETAILS with privateFlag 1 and an inviter id must lead to JoinGroupByQRCodeService
        // being started.
        dispatch(ActionType.GROUP_DETAILS, "{\"groupId\":" + gate + ",\"privateFlag\":1,\"inviterId\":1}");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other started services are skipped until the join service's intent is found.
        while (service != null && !JoinGroupByQRCodeService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the push service starts first
        }
        assertEquals(JoinGroupByQRCodeService.class.getName(), service.getComponent().getClassName());

        // the service handles its intent on its own worker thread (it waits there for the stand-in's answer)
        JoinGroupByQRCodeService joiner = Robolectric.buildIntentService(JoinGroupByQRCodeService.class, service).create().get();
        // onHandleIntent is protected, so it is reached through reflection.
        Method handle = JoinGroupByQRCodeService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent scanned = service;
        // Running the handler on its own thread leaves the test thread free to poll with
        // standIn.until while the handler blocks.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(joiner, scanned);
            } catch (ReflectiveOperationException e) {
                // A reflection failure ends only the worker thread and is not rethrown on the test
                // thread, so the test then fails at the checks below rather than here.
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // Waits until the handler has returned.
        standIn.until(() -> !worker.isAlive());
        // The chat is read from the application's started activities, since a service has no
        // activity to start it from.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(3, ((Number) membership(gate).get("memberStatus")).intValue());
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The same "G:" plus group id session key that a newly created group's chat carries.
        assertEquals("G:" + gate, chat.getStringExtra("key_session_identifier"));
    }

    @Test
    public void theClubsAreListedAndOpenTheirProfile() throws Exception {
        long runners = groupOf("13900000085", "Runners", 0);
        // LIST_GROUPS opens ClubActivity, whose list holds the clubs.
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        ClubActivity clubs = Robolectric.buildActivity(ClubActivity.class, nextStarted(dispatcher)).setup().get();
        ListView list = clubs.findViewById(android.R.id.list);
        standIn.until(() -> position(list, "Runners") >= 0);

        list.performItemClick(null, position(list, "Runners"), 0);

        // The profile is a FragmentLaunch intent naming PublicGroupInfoFragment in fragment-name
        // and the club in key_group_id.
        Intent profile = nextStarted(clubs);
        assertEquals(PublicGroupInfoFragment.class.getName(), profile.getStringExtra("fragment-name"));
        assertEquals(runners, profile.getLongExtra("key_group_id", 0));
    }

    @Test
    public void aClubsForumOpensFromItsProfile() throws Exception {
        groupOf("13900000087", "Runners", 0);
        // With only this group seeded, row 0 is the club. Its owningForumId names the forum that
        // the topic is posted to.
        Map<?, ?> club = (Map<?, ?>) standIn.server.store.table("groups").get(0);
        // The owner is looked up by the phone number that groupOf registered.
        StandInServer.User owner = standIn.server.store.users.get("13900000087");
        MessageSteps.post(standIn, owner, "/ui/forum/newTopicByScene", "forumId=" + club.get("owningForumId")
                + "&subject=Sunday+run&content=7am+at+the+gate&contentType=text&contentCategory=1");
        FragmentLaunch profile = clubProfile(dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}"), "Runners");

        // The quick-look row starts the forum screen with the club's forum id.
        profile.findViewById(R.id.layout_quick_look).performClick();
        Intent forum = nextStarted(profile);
        assertEquals(((Number) club.get("owningForumId")).longValue(), forum.getLongExtra("key_forum_id", 0));
        ForumActivity topics = Robolectric.buildActivity(ForumActivity.class, forum).setup().get();
        // Polls until the posted topic's subject is among the texts of the forum's list.
        standIn.until(() -> ForumTesting.texts(topics.findViewById(R.id.list_shots)).contains("Sunday run"));
    }

    @Test
    public void aClubJoinedFromItsProfileOpensItsForum() throws Exception {
        long runners = groupOf("13900000088", "Runners", 0);
        Map<?, ?> club = (Map<?, ?>) standIn.server.store.table("groups").get(0);
        FragmentLaunch profile = clubProfile(dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}"), "Runners");

        // Subscribing from a club profile joins the club and then moves on to its forum.
        profile.findViewById(R.id.btn_subscribe).performClick();
        standIn.settle();

        assertEquals(3, ((Number) membership(runners).get("memberStatus")).intValue());
        Intent forum = nextStarted(profile);
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals(((Number) club.get("owningForumId")).longValue(), forum.getLongExtra("key_forum_id", 0));
        // The profile finishes itself once it has opened the forum.
        assertTrue(profile.isFinishing());
    }

    /** The profile of the named club, opened from the club list that the dispatcher started. */
    private FragmentLaunch clubProfile(Activity dispatcher, String name) {
        ClubActivity clubs = Robolectric.buildActivity(ClubActivity.class, nextStarted(dispatcher)).setup().get();
        ListView list = clubs.findViewById(android.R.id.list);
        standIn.until(() -> position(list, name) >= 0);
        list.performItemClick(null, position(list, name), 0);
        FragmentLaunch profile = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(clubs)).setup().get();
        // Settling lets the profile load its group before callers read its views.
        standIn.settle();
        return profile;
    }

    @Test
    public void theCreatorMakesAMemberAManager() throws Exception {
        // dispatch runs first because it sets me, whose account creates the club on the next line.
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        MessageSteps.post(standIn, me, "/group/create", "name=Runners&privateFlag=0");
        long runners = ((Number) ((Map<?, ?>) standIn.server.store.table("groups").get(0)).get("id")).longValue();
        StandInServer.User zed = standIn.server.store.addUser("13900000086", "z-secret", "Runner Zed");
        // The second user's join request gives the invite screen another user to offer.
        MessageSteps.post(standIn, zed, "/group/requestToJoin", "groupId=" + runners);
        FragmentLaunch profile = clubProfile(dispatcher, "Runners");

        // The managers row, then the invite menu item: two FragmentLaunch screens, each built from
        // the intent its predecessor recorded.
        profile.findViewById(R.id.layout_managers).performClick();
        FragmentLaunch managers = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(profile)).setup().get();
        standIn.settle();
        shadowOf(managers).clickMenuItem(R.id.action_manager_invite);
        FragmentLaunch invite = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(managers)).setup().get();
        ListView members = invite.findViewById(R.id.list);
        // Rows exist only after layout, so each poll lays the list out before looking for an add
        // button.
        standIn.until(() -> {
            members.measure(0, 0);
            members.layout(0, 0, 480, 800);
            return members.findViewById(R.id.tv_add) != null;
        });
        // The first add button in the list is used; with a single other user it belongs to that
        // user.
        members.findViewById(R.id.tv_add).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        // Scans for the second user's row, whose memberRole must be 5. Reaching the end without
        // finding it fails the test.
        for (Object m : standIn.server.store.table("group.members")) {
            Map<?, ?> member = (Map<?, ?>) m;
            if (((Number) member.get("memberId")).longValue() == zed.id) {
                assertEquals(5L, ((Number) member.get("memberRole")).longValue());
                return;
            }
        }
        throw new AssertionError("Zed is no member");
    }

    @Test
    public void theCreatorChangesTheClubsDescriptionAndItStays() throws Exception {
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        // A category with id 7 is seeded; the group is created with that categoryId and its name
        // is checked at the end.
        standIn.server.store.table("categories").add(Map.of("id", 7L, "name", "Sports"));
        MessageSteps.post(standIn, me, "/group/create", "name=Runners&privateFlag=0&categoryId=7");
        FragmentLaunch club = clubProfile(dispatcher, "Runners");

        club.findViewById(R.id.layout_desc).performClick();
        // The description row starts an editor for a result, and the editor is built from that
        // same intent.
        Intent edit = shadowOf(club).getNextStartedActivityForResult().intent;
        FragmentLaunch editor = Robolectric.buildActivity(FragmentLaunch.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_editor)).setText("Sundays at 7");
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        // The editor's result is handed back to the profile, and settling waits for the change
        // this leads to.
        shadowOf(club).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        standIn.settle();

        // Rebuilding the profile from its own intent loads it afresh, so the text shown must come
        // from the stored change.
        FragmentLaunch again = Robolectric.buildActivity(FragmentLaunch.class, club.getIntent()).setup().get();
        standIn.settle();
        assertEquals("Sundays at 7", ((TextView) again.findViewById(R.id.tv_desc)).getText().toString());
        // The category name must survive the description update.
        assertEquals("Sports", ((TextView) again.findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    public void theCreatorsChangedClubPictureShowsWhenTheScreenOpensAgain() throws Exception {
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        MessageSteps.post(standIn, me, "/group/create", "name=Runners&privateFlag=0");
        FragmentLaunch club = clubProfile(dispatcher, "Runners");

        club.findViewById(R.id.layout_avatar).performClick();
        // The album entry is found in the dialog's window by the app's picture_album string.
        HomeSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), club.getString(R.string.picture_album)).performClick();
        Intent picker = shadowOf(club).getNextStartedActivityForResult().intent;
        // The test picture from ForumTesting is copied to the path that the picker names; the OK
        // result then carries no data.
        Files.copy(Paths.get(ForumTesting.picture("club.jpg")), Paths.get(picker.getStringExtra("picker-out-path")));
        shadowOf(club).receiveResult(picker, Activity.RESULT_OK, new Intent());
        standIn.until(() -> standIn.server.calls().contains("/group/update")); // sent once the upload answers
        // Settling after that call lets its answer reach the app before the screen is opened
        // again.
        standIn.settle();

        // A fresh profile screen built from the same intent must load the new picture.
        CircleImageView avatar = Robolectric.buildActivity(FragmentLaunch.class, club.getIntent()).setup().get().findViewById(R.id.img_avatar);
        standIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader hands out answers in batches
            Drawable shown = avatar.getDrawable();
            // Samples pixel (4,4). Anything other than a BitmapDrawable counts as 0, which fails
            // the check, so polling continues until a bitmap is shown.
            int pixel = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(4, 4) : 0;
            return Color.green(pixel) > 200 && Color.red(pixel) < 60; // the green picture, not the yellow-green default
        });
    }

    @Test
    public void theCreatorOpeningTheClubByItsLinkSeesItsManagersAndNoApplyButton() throws Exception {
        // Unlike the other tests, the user is logged on here without a home and without the
        // dispatch helper.
        me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.post(standIn, me, "/group/create", "name=Runners&privateFlag=0");
        long runners = ((Number) ((Map<?, ?>) standIn.server.store.table("groups").get(0)).get("id")).longValue();
        // The link is the GROUP_DETAILS action with privateFlag 0, which must lead to the club's
        // profile.
        Intent link = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), ActionType.GROUP_DETAILS.getCode(),
                "{\"groupId\":" + runners + ",\"privateFlag\":0}");
        Intent profile = nextStarted(Robolectric.buildActivity(ActionDispatcherActivity.class, link).setup().get());
        assertEquals(PublicGroupInfoFragment.class.getName(), profile.getStringExtra("fragment-name"));

        FragmentLaunch club = Robolectric.buildActivity(FragmentLaunch.class, profile).setup().get();
        standIn.settle();
        // For the creator, the apply button is hidden and the managers row is visible.
        assertFalse(club.findViewById(R.id.btn_apply).isShown());
        assertTrue(club.findViewById(R.id.layout_managers).isShown());
    }

    @Test
    public void aMemberAsksToBeAManagerAndTheCreatorApprovesFromTheAlert() throws Exception {
        long runners = groupOf("13900000089", "Runners", 0);
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        // The test user joins the owner's club before its profile opens, so the profile shows a
        // member's view.
        MessageSteps.post(standIn, me, "/group/requestToJoin", "groupId=" + runners);
        FragmentLaunch profile = clubProfile(dispatcher, "Runners");
        Button apply = profile.findViewById(R.id.btn_apply);
        // The member sees the apply button with this label, while the managers row stays hidden.
        assertEquals("申请管理员", apply.getText().toString());
        assertFalse(profile.findViewById(R.id.layout_managers).isShown());
        apply.performClick();
        standIn.settle();

        AccountSteps.logOn(standIn, standIn.server.store.users.get("13900000089")); // the creator's app
        // openTheAlert now runs in the owner's app and reaches the member's request.
        FragmentLaunch request = MessageSteps.openTheAlert(standIn);
        // The request names the member who asked.
        assertNotNull(HomeSession.findText(request, me.nickName));
        request.findViewById(R.id.notice_apply_btn_agree).performClick();
        standIn.settle();

        // Back to the member, whose reopened profile must now hide the apply button and show the
        // managers row.
        AccountSteps.logOn(standIn, me);
        FragmentLaunch again = Robolectric.buildActivity(FragmentLaunch.class, profile.getIntent()).setup().get();
        standIn.settle();
        assertFalse(again.findViewById(R.id.btn_apply).isShown());
        assertTrue(again.findViewById(R.id.layout_managers).isShown());
    }
}
