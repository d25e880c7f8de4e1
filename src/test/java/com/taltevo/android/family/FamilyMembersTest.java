package com.taltevo.android.family;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.AddressSteps;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The members of an approved home, opened from "my addresses": the user first (whose own row cannot be
 * removed), and a member removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aRemovedMemberLeavesTheHome() {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User bo = standIn.server.store.addUser("13900000009", "secret-9", "Neighbour Bo");
        Map<String, Object> home = AddressSteps.home(standIn, me,
                AccountEndpoints.addCommunity(standIn.server, "Garden Court", "Shenzhen"), "Block 2", "201", 3);
        member(home, bo);
        member(home, me);
        FragmentLaunch addresses = AddressSteps.openMyAddresses(standIn, me);
        ListView homes = addresses.findViewById(R.id.list_family_addr);
        homes.getAdapter().getView(0, null, homes).findViewById(R.id.option_members).performClick();

        FragmentLaunch members = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        standIn.settle();
        ListView list = members.findViewById(R.id.contacts_family_member_list);
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals(me.id, ((com.taltevo.rest.family.FamilyMemberDTO) list.getItemAtPosition(0)).getMemberUid().longValue());

        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertSame("the user's own row cannot be removed", before, ShadowDialog.getLatestDialog());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, standIn.server.store.table("account.familyMembers").size());
    }

    private void member(Map<String, Object> home, StandInServer.User user) {
        Map<String, Object> member = new LinkedHashMap<String, Object>();
        member.put("familyId", home.get("id"));
        member.put("uid", user.id);
        member.put("nickName", user.nickName);
        member.put("phone", user.identifier);
        standIn.server.store.table("account.familyMembers").add(member);
    }
}
