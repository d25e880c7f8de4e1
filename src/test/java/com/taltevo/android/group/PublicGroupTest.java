package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.group.ClubActivity;
import com.taltevo.android.group.fragment.PublicGroupInfoFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Public groups from the launchpad's groups action: the groups near the user, found by name and joined
 * from their profile; a private group joined from its QR code (the dispatcher's group action), its chat
 * opening; the clubs of the launchpad's group-list action, opening a club's profile; a public group created with
 * its avatar and details.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    private StandInServer.User me;

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Another user's group on the stand-in; returns its id. */
    private long groupOf(String phone, String name, int privateFlag) throws Exception {
        StandInServer.User owner = standIn.server.store.addUser(phone, "o-secret", "Owner of " + name);
        MessageSteps.post(standIn, owner, "/group/create", "name=" + name + "&privateFlag=" + privateFlag);
        Map<?, ?> group = (Map<?, ?>) standIn.server.store.table("groups").get(standIn.server.store.table("groups").size() - 1);
        return ((Number) group.get("id")).longValue();
    }

    private Activity dispatch(ActionType type, String data) {
        me = MessageSteps.loggedOnUser(standIn);
        MessageSteps.livingAt(standIn, me, "Gate 3");
        Intent intent = ActionDispatcherActivity.getIntent(RuntimeEnvironment.getApplication(), type.getCode(), data);
        return Robolectric.buildActivity(ActionDispatcherActivity.class, intent).setup().get();
    }

    /** The groups list, then "+": the add-group screen with the groups nearby. */
    private ListView openAddGroup() {
        Activity dispatcher = dispatch(ActionType.GROUPS, "{\"privateFlag\":0}");
        Intent list = nextStarted(dispatcher);
        assertEquals(PublicGroupListActivity.class.getName(), list.getComponent().getClassName());
        PublicGroupListActivity groups = Robolectric.buildActivity(PublicGroupListActivity.class, list).setup().get();
        shadowOf(groups).clickMenuItem(R.id.menu_new);
        FragmentLaunch add = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(groups)).setup().get();
        return add.findViewById(android.R.id.list);
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof GroupDTO && name.equals(((GroupDTO) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    private Map<?, ?> membership(long groupId) {
        for (Object m : standIn.server.store.table("group.members")) {
            Map<?, ?> member = (Map<?, ?>) m;
            if (((Number) member.get("groupId")).longValue() == groupId && ((Number) member.get("memberId")).longValue() == me.id) {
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
        FragmentLaunch profile = Robolectric.buildActivity(FragmentLaunch.class, nextStarted((Activity) nearby.getContext())).setup().get();
        standIn.settle();
        profile.findViewById(R.id.btn_subscribe).performClick();
        standIn.settle();

        assertNotNull(membership(runners));
        assertEquals(3, ((Number) membership(runners).get("memberStatus")).intValue());
    }

    @Test
    public void aGroupIsFoundByName() throws Exception {
        groupOf("13900000082", "Runners", 0);
        groupOf("13900000083", "Chess", 0);
        ListView list = openAddGroup();
        standIn.until(() -> position(list, "Runners") >= 0);

        ((EditText) ((Activity) list.getContext()).findViewById(R.id.txt_search)).setText("Che");
        standIn.until(() -> position(list, "Runners") < 0 && position(list, "Chess") >= 0);
    }

    @Test
    public void aPrivateGroupIsJoinedByItsQrCodeAndItsChatOpens() throws Exception {
        long gate = groupOf("13900000084", "Gate 5", 1);
        dispatch(ActionType.GROUP_DETAILS, "{\"groupId\":" + gate + ",\"privateFlag\":1,\"inviterId\":1}");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !JoinGroupByQRCodeService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the push service starts first
        }
        assertEquals(JoinGroupByQRCodeService.class.getName(), service.getComponent().getClassName());

        // the service handles its intent on its own worker thread (it waits there for the stand-in's answer)
        JoinGroupByQRCodeService joiner = Robolectric.buildIntentService(JoinGroupByQRCodeService.class, service).create().get();
        Method handle = JoinGroupByQRCodeService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent scanned = service;
        new Thread(() -> {
            try {
                handle.invoke(joiner, scanned);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        standIn.until(() -> membership(gate) != null);
        Intent[] chat = new Intent[1];
        standIn.until(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(3, ((Number) membership(gate).get("memberStatus")).intValue());
        assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("G:" + gate, chat[0].getStringExtra("key_session_identifier"));
    }

    @Test
    public void theClubsAreListedAndOpenTheirProfile() throws Exception {
        long runners = groupOf("13900000085", "Runners", 0);
        Activity dispatcher = dispatch(ActionType.LIST_GROUPS, "{\"privateFlag\":0}");
        ClubActivity clubs = Robolectric.buildActivity(ClubActivity.class, nextStarted(dispatcher)).setup().get();
        ListView list = clubs.findViewById(android.R.id.list);
        standIn.until(() -> position(list, "Runners") >= 0);

        list.performItemClick(null, position(list, "Runners"), 0);

        Intent profile = nextStarted(clubs);
        assertEquals(PublicGroupInfoFragment.class.getName(), profile.getStringExtra("fragment-name"));
        assertEquals(runners, profile.getLongExtra("key_group_id", 0));
    }

    private static void answer(FragmentLaunch screen, int row, Intent result) {
        screen.findViewById(row).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the native BitmapFactory.decodeFile needs java.io opened to Robolectric
    public void aPublicGroupIsCreatedWithItsAvatarAndDetails() throws Exception {
        ListView nearby = openAddGroup();
        Activity add = (Activity) nearby.getContext();
        add.findViewById(R.id.tv_new_public_group).performClick();
        FragmentLaunch create = Robolectric.buildActivity(FragmentLaunch.class, nextStarted(add)).setup().get();

        create.findViewById(R.id.layout_avatar).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.item_layout)).getChildAt(0).performClick(); // album
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(picker.intent.getStringExtra("picker-out-path"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        answer(create, R.id.layout_name, new Intent().putExtra("result", "Chess club"));
        answer(create, R.id.layout_category, new Intent().putExtra("key_category_id", 7L).putExtra("key_category_name", "Games"));
        answer(create, R.id.layout_keywords, new Intent().putExtra("result", "chess"));
        answer(create, R.id.layout_desc, new Intent().putExtra("result", "Thursdays at the club room"));
        create.findViewById(R.id.btn_done).performClick();
        standIn.until(() -> standIn.server.store.table("groups").size() == 1);

        Map<?, ?> group = (Map<?, ?>) standIn.server.store.table("groups").get(0);
        assertEquals("Chess club", group.get("name"));
        assertEquals(0, ((Number) group.get("privateFlag")).intValue());
        assertEquals(7L, ((Number) group.get("categoryId")).longValue());
        assertEquals(me.id, ((Number) group.get("creatorUid")).longValue());
        assertTrue(String.valueOf(group.get("avatar")).startsWith("cs://"));
    }
}
