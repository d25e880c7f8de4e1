/*
 * Checks two group rules against the StandIn server and the local cache. The first test creates a
 * private group and has a second user ask to join through posts to the group endpoints. It then
 * refuses the request from the alert screen and checks the server's member table and the alert
 * cache. The second test writes a refused invitation straight into the cache and reads it back
 * through the provider and the list adapter.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.cache.GroupActionCacheSupport;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.group.adapter.UCMemberApplyAdapter;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.testing.StandIn;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Rules the groups rest on: a private group takes a member only once its creator approves, and a refused
 * request leaves the group without the requester; an invitation the invitee refused shows as refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aRefusedRequestLeavesTheGroupWithoutTheRequester() throws Exception {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User ula = standIn.server.store.addUser("13900000056", "n-secret", "Neighbour Ula");
        // privateFlag=1 asks for a private group, and the name is form-encoded, with + standing
        // for a space.
        MessageSteps.post(standIn, me, "/group/create", "name=Gate+3&privateFlag=1");
        // The group's id is read from the first row of the server's groups table.
        MessageSteps.post(standIn, ula, "/group/requestToJoin", "groupId="
                + ((Map<?, ?>) standIn.server.store.table("groups").get(0)).get("id"));
        // Row 1 of the member table is the request, and it holds status 1 before the refusal.
        assertEquals(1, ((Number) ((Map<?, ?>) standIn.server.store.table("group.members").get(1)).get("memberStatus")).intValue());

        FragmentLaunch request = MessageSteps.openTheAlert(standIn);
        request.findViewById(R.id.notice_apply_btn_refuse).performClick();
        standIn.settle();

        // Refusing removes the request row, so one row is left.
        assertEquals(1, standIn.server.store.table("group.members").size());
        // The handled alert is expected to leave the local alert cache.
        standIn.until(() -> AlertCacheSupport.getAll(RuntimeEnvironment.getApplication(), false).isEmpty());
    }

    @Test
    public void aRefusedInvitationShowsAsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        GroupMemberDTO invitation = new GroupMemberDTO();
        invitation.setId(7L);
        invitation.setGroupName("Gate 3");
        invitation.setMemberNickName("Neighbour Ula");
        // The status is INACTIVE's code, which the adapter must show as refused.
        invitation.setMemberStatus(GroupMemberStatus.INACTIVE.getCode());
        GroupActionCacheSupport.update(context, invitation);
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONTENT_GROUP_MEMBER_APPLY,
                GroupActionCacheSupport.PROJECTION, null, null, null);

        // The FrameLayout only serves as the parent for inflation, and row 0 is the invitation
        // just cached.
        View item = new UCMemberApplyAdapter(context, cursor).getView(0, null, new FrameLayout(context));

        assertEquals(context.getString(R.string.notice_apply_refuse_done),
                ((TextView) item.findViewById(R.id.apply_item_approve_status)).getText().toString());
        cursor.close();
    }
}
