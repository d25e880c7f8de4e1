package com.taltevo.android.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.ui.user.SceneType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a private group: "+" on the group list opens the contact chooser; with only neighbours chosen
 * (no apartment) the group is named, created on the stand-in with them invited, and its chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateGroupTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void groupOfChosenNeighboursIsCreatedAndItsChatOpens() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User neighbour = standIn.server.store.addUser("13900000051", "n-secret", "Neighbour Fay");
        // only an approved resident may create groups (Access.SERVICE): the user's home is approved
        FamilyDTO home = new FamilyDTO();
        home.setId(standIn.server.store.nextId());
        home.setCommunityId(1L);
        home.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        home.setCityId(1L);
        home.setAddress("Gate 3-101");
        home.setMembershipStatus(GroupMemberStatus.ACTIVE.getCode());
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken("scene-family-1");
        scene.setSceneType(SceneType.FAMILY.getCode());
        scene.setEntityType("family");
        scene.setEntityContent(GsonHelper.toJson(home));
        SceneHelper.update(scene);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateGroupListFragment.actionActivity(caller, 1);
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        shadowOf(host).clickMenuItem(R.id.menu_new);
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ContactsMultiChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        Contact chosen = new Contact();
        chosen.setId(neighbour.id);
        chosen.setUserId(neighbour.id);
        chosen.setDisplayName(neighbour.nickName);
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_contact_choose_list", GsonHelper.toJson(Collections.singletonList(chosen))));

        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText("Gate 3");
        nameDialog.findViewById(R.id.tv_ok).performClick();
        standIn.settle();

        List<Object> groups = standIn.server.store.table("groups");
        assertEquals(1, groups.size());
        long groupId = ((Number) ((Map<?, ?>) groups.get(0)).get("id")).longValue();
        assertEquals(2, standIn.server.store.table("group.members").size());
        assertNotNull(GroupCacheSupport.getByGroupId(RuntimeEnvironment.getApplication(), groupId));
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("G:" + groupId, chat.getStringExtra("key_session_identifier"));
        assertEquals(me.id, ((Number) ((Map<?, ?>) groups.get(0)).get("creatorUid")).longValue());
    }
}
