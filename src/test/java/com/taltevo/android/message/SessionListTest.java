/*
 * Drives the message session list end to end under Robolectric. openSessions is the setup every
 * test calls first. It logs a user on, has a second user send one text through the standIn server,
 * and opens SessionFragment inside a FragmentLaunch host. It returns only once a MessageSnapshot
 * sits past the list's header rows. The tests then read, click or long-press that first data row,
 * or use the host's options menu. Rows are addressed by adapter position, shifted past the headers
 * by firstRow.
 */
package com.taltevo.android.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message list (the main screen's alert button): a received chat is listed with its last text and its
 * sender's name, opens its conversation when tapped, and is gone once deleted from its long-press menu; the
 * menu's "new chat" opens the contact chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    /**
     * Each test gets its own standIn rule, and every wait in this class goes through its until
     * method.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private ListView openSessions() throws Exception {
        StandInServer.User me = MessageSteps.loggedOnUser(standIn);
        StandInServer.User peer = standIn.server.store.addUser("13900000061", "peer-secret", "Peer Ida");
        MessageSteps.sendText(standIn, peer, me.id, "lift is fixed");
        // This is called after the send. The next wait, for an unread count of exactly 1, is what
        // ensures the single text has arrived before the screen opens.
        TaltevoApp.getMessageManual();
        standIn.until(() -> TaltevoApp.getUserMessageApp().getUnreadCount() == 1);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records an intent on the caller. The next line takes that intent from the
        // caller's shadow and builds the real host from it, so the fragment receives whatever
        // extras launch put there.
        FragmentLaunch.launch(caller, SessionFragment.class);
        FragmentLaunch host = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = host.findViewById(R.id.fragment_main_note_listview);
        // The list may fill after setup returns. Waiting for a snapshot past the headers keeps the
        // tests from reading an adapter that holds only headers.
        standIn.until(() -> snapshotAt(list) != null);
        return list;
    }

    private static int firstRow(ListView list) {
        // Header views take the first ListView positions, so the first data row's position equals
        // the header count. For example, with one header the chat sits at position 1.
        return list.getHeaderViewsCount();
    }

    private static MessageSnapshot snapshotAt(ListView list) {
        int row = firstRow(list);
        // This returns null instead of failing when only headers remain, and the deletion test
        // waits for exactly that null.
        return row < list.getAdapter().getCount() ? (MessageSnapshot) list.getItemAtPosition(row) : null;
    }

    @Test
    public void aReceivedChatIsListedAndOpensItsConversation() throws Exception {
        ListView list = openSessions();
        assertEquals("lift is fixed", snapshotAt(list).content);
        // A ListView has no child views until it is measured and laid out. The 480 by 800 frame
        // gives room for the first rows, so getChildAt can reach the chat's row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView content = list.getChildAt(firstRow(list)).findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("lift is fixed"));

        // With a null view this still calls the list's item-click listener for the chat's
        // position.
        list.performItemClick(null, firstRow(list), 0);

        // The list's context is the FragmentLaunch host, so the conversation it starts is recorded
        // on the host's shadow.
        Intent chat = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(snapshotAt(list).key, chat.getStringExtra("key_session_identifier"));
    }

    @Test
    public void aReceivedChatShowsItsSendersName() throws Exception {
        ListView list = openSessions();
        // The title is waited for rather than asserted at once, since openSessions only waits for
        // a snapshot to exist, not for its title.
        standIn.until(() -> "Peer Ida".equals(snapshotAt(list).title));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        TextView name = list.getChildAt(firstRow(list)).findViewById(R.id.tv_target_name);
        assertEquals("Peer Ida", name.getText().toString());
    }

    @Test
    public void aDeletedChatLeavesTheList() throws Exception {
        ListView list = openSessions();

        list.getOnItemLongClickListener().onItemLongClick(list, null, firstRow(list), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Entry 1 of the long-press dialog's list is the delete entry. The wait that follows
        // treats the row vanishing as proof of deletion.
        shadowOf(((android.app.AlertDialog) menu).getListView()).performItemClick(1);
        standIn.until(() -> snapshotAt(list) == null);

        // Deleting the only chat also takes the unread count from 1 to 0.
        assertEquals(0, TaltevoApp.getUserMessageApp().getUnreadCount());
    }

    @Test
    public void anOlderChatStuckOnTopIsListedFirst() throws Exception {
        ListView list = openSessions();
        StandInServer.User kim = standIn.server.store.addUser("13900000062", "peer-secret", "Peer Kim");
        // The recipient is the uid stored in LocalPreferences, which is the user openSessions
        // logged on.
        MessageSteps.sendText(standIn, kim, LocalPreferences.getUid(RuntimeEnvironment.getApplication()), "parcel at the gate");
        TaltevoApp.getMessageManual();
        // The newer text taking the first data row shows that the newest chat is listed first.
        // This is why the older chat is long-pressed at firstRow + 1.
        standIn.until(() -> "parcel at the gate".equals(snapshotAt(list).content));

        list.getOnItemLongClickListener().onItemLongClick(list, null, firstRow(list) + 1, 0);
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // 置顶
        // After entry 0 of the menu is picked, the older chat's text returning to the first row
        // shows that pinning outranks recency.
        standIn.until(() -> "lift is fixed".equals(snapshotAt(list).content));
    }

    @Test
    public void newChatFromTheMenuOpensTheChooser() throws Exception {
        ListView list = openSessions();
        FragmentLaunch sessions = (FragmentLaunch) list.getContext();
        shadowOf(sessions).clickMenuItem(R.id.menu_option_msg_new);
        // The chooser is built from the intent the menu item recorded on the sessions host,
        // mirroring how openSessions builds its host.
        FragmentLaunch chooser = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
        chooser.findViewById(R.id.layout_msg_to_private_nc).performClick();

        // Tapping the private-group layout starts a further FragmentLaunch, and its fragment-name
        // extra identifies the chooser's target.
        assertEquals(PrivateGroupListFragment.class.getName(), shadowOf(chooser).getNextStartedActivity().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
    }
}
