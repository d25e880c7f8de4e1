package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.message.MessageSteps;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.family.FamilyDTO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.AccountEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The neighbours of one's building: the apartments list from the stand-in; tapping a lived-in apartment
 * opens a chat with its family (titled with the family's name), whose message each of the family gets in 消息
 * under the family's name and the writer's; tapping an empty one leaves a note there
 * ("knock"); 切换楼栋 chooses another building, whose apartments are listed then.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighboursTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * me is set by openApartments, so a test must call it first.
     */
    private StandInServer.User me;
    private FamilyDTO home;

    /**
     * Waits for at least two apartments, since the grid fills asynchronously after the host
     * activity is set up.
     */
    private GridView openApartments() {
        me = MessageSteps.loggedOnUser(standIn);
        home = MessageSteps.livingAt(standIn, me, "Gate 3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApartmentListFragment.actionActivity(caller);
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        GridView grid = host.findViewById(R.id.gridview);
        standIn.until(() -> grid.getAdapter().getCount() >= 2);
        return grid;
    }

    /** A neighbour's family living in a new apartment of the community. */
    private Map<String, Object> neighbourAt(String building, String apartment) {
        // The phone number is fixed, so this helper runs once per test; the chat test looks Ivy up
        // again by this number.
        StandInServer.User ivy = standIn.server.store.addUser("13900000061", "n-secret", "Neighbour Ivy");
        AccountEndpoints.addApartment(standIn.server, 1L, building, apartment);
        return MessageSteps.familyAt(standIn, ivy, building, apartment);
    }

    /**
     * Fails with a named assertion when the plate is missing, instead of clicking position -1.
     */
    private static void tap(GridView grid, String apartment) {
        int i = MessageSteps.plateOf(grid, apartment);
        if (i < 0) {
            throw new AssertionError("no apartment " + apartment);
        }
        grid.performItemClick(null, i, i);
    }

    @Test
    public void aNoteIsLeftAtAnEmptyApartment() {
        GridView grid = openApartments();

        tap(grid, "102");
        Dialog knock = ShadowDialog.getLatestDialog();
        ((EditText) knock.findViewById(R.id.et_content)).setText("your parcel is with us");
        knock.findViewById(R.id.tv_ok).performClick();
        standIn.settle();

        // Exactly one note is stored, carrying the 102 address id, the sender's uid and the typed
        // body.
        List<Object> notes = standIn.server.store.table("address.notes");
        assertEquals(1, notes.size());
        Map<?, ?> note = (Map<?, ?>) notes.get(0);
        assertEquals(MessageSteps.addressOf(standIn, "Gate 3", "102"), ((Number) note.get("addressId")).longValue());
        assertEquals(me.id, ((Number) note.get("senderUid")).longValue());
        assertEquals("your parcel is with us", note.get("body"));
    }

    @Test
    public void anotherBuildingIsChosenAndItsApartmentsShown() {
        GridView grid = openApartments();
        // Gate 5 is added after the grid is open, so the building list loaded next holds two
        // buildings.
        neighbourAt("Gate 5", "501");
        Activity host = (Activity) grid.getContext();

        host.findViewById(R.id.btn_building_switch).performClick();
        ShadowActivity.IntentForResult switching = shadowOf(host).getNextStartedActivityForResult();
        FragmentLaunch buildings = Robolectric.buildActivity(FragmentLaunch.class, switching.intent).setup().get();
        GridView buildingGrid = buildings.findViewById(R.id.gridview);
        standIn.until(() -> buildingGrid.getAdapter().getCount() == 2);
        // Position 1 is the building the assertions below expect to be "Gate 5"; choosing it
        // finishes the building screen.
        buildingGrid.performItemClick(null, 1, 1);
        assertTrue(buildings.isFinishing());
        // Robolectric does not route results between activities, so the building screen's code and
        // intent are handed to the host here.
        shadowOf(host).receiveResult(switching.intent, shadowOf(buildings).getResultCode(), shadowOf(buildings).getResultIntent());

        assertEquals("Gate 5", ((TextView) host.findViewById(R.id.tv_buildingnum)).getText().toString());
        // The grid reloads for Gate 5, which holds only apartment 501.
        standIn.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("501", ((ApartmentDTO) grid.getItemAtPosition(0)).getApartmentName());
    }

    @Test
    public void aMessageToALivedInApartmentReachesEachOfItsFamily() {
        Map<String, Object> family = neighbourAt("Gate 3", "103");
        // The chat and session titles are later expected to equal this display name.
        family.put("displayName", "Elm Court Gate 3-103");
        StandInServer.User ivy = standIn.server.store.users.get("13900000061");
        StandInServer.User jon = standIn.server.store.addUser("13900000062", "n-secret", "Neighbour Jon");
        // Jon gets a copy of the same family record, same id included, so both users belong to
        // that home.
        AccountEndpoints.families(jon).add(new LinkedHashMap<String, Object>(family)); // his approved claim of the home
        GridView grid = openApartments();
        // The name set here is the writer name the chats below wait for.
        me.nickName = "Resident Amy";

        tap(grid, "103");

        Intent chat = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's session identifier must contain the family's id.
        assertEquals(true, chat.getStringExtra("key_session_identifier").contains(String.valueOf(family.get("id"))));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        standIn.until(() -> "Elm Court Gate 3-103".equals(String.valueOf(conversation.getSupportActionBar().getTitle())));
        ((EditText) conversation.findViewById(R.id.et_conversation_input_content)).setText("your parcel is with us");
        conversation.findViewById(R.id.btn_conversation_input_send).performClick();
        standIn.until(() -> "Resident Amy".equals(writerIn(conversation)));

        // Each family member logs on in turn, opens the message sessions, and must find the chat
        // titled with the family's name and the sent text.
        for (StandInServer.User neighbour : new StandInServer.User[]{ivy, jon}) {
            AccountSteps.logOn(standIn, neighbour);
            ListView sessions = MessageSteps.openSessions(standIn);
            // The first row after any header views holds the newest session.
            int row = sessions.getHeaderViewsCount();
            standIn.until(() -> "Elm Court Gate 3-103".equals(((MessageSnapshot) sessions.getItemAtPosition(row)).title));
            assertEquals("your parcel is with us", ((MessageSnapshot) sessions.getItemAtPosition(row)).content);
            sessions.performItemClick(null, row, 0);
            ConversationActivity received = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf((Activity) sessions.getContext()).getNextStartedActivity()).setup().get();
            standIn.until(() -> "Resident Amy".equals(writerIn(received)));
        }
    }

    /**
     * Reads the writer name shown on the message that MessageSteps.shownInChat finds in the chat.
     */
    private String writerIn(ConversationActivity chat) {
        return ((TextView) MessageSteps.shownInChat(standIn, chat, R.id.message_item_user_name)).getText().toString();
    }
}
