package com.taltevo.android.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting with a user: a text typed in the conversation reaches the peer through the stand-in and is
 * marked sent; a text the server refused is marked failed and sent again from its retry button.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric records the intent actionConversation starts from the plain caller; that intent
     * then builds the conversation screen.
     */
    private ConversationActivity openChatWith(long uid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationActivity.actionConversation(caller, 5, uid);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /**
     * The text is set before the click; the other chat tests click this same button with the field
     * empty to switch to voice input.
     */
    private void type(ConversationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_conversation_input_content)).setText(text);
        activity.findViewById(R.id.btn_conversation_input_send).performClick();
    }

    private int stateOfLastMessage() {
        // LIMIT 1 rides in the sort argument, so only the newest row by _id is read; an empty
        // table gives -1.
        Cursor cursor = app.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[]{"state"},
                null, null, "_id DESC LIMIT 1");
        int state = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return state;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messagesOf(StandInServer.User user) {
        return (List<Object>) user.data.get("messages");
    }

    @Test
    public void typedTextReachesThePeer() {
        AccountSteps.loggedOnUser(standIn);
        StandInServer.User peer = standIn.server.store.addUser("13900000041", "peer-secret", "Peer Dora");
        ConversationActivity activity = openChatWith(peer.id);

        type(activity, "see you at the gate");
        standIn.settle();

        // After settling, the peer holds exactly one message whose body is the typed text, and the
        // newest local row is in state 3, the same state the retry test expects after its resend.
        assertEquals(1, messagesOf(peer).size());
        assertEquals("see you at the gate", ((Map<?, ?>) messagesOf(peer).get(0)).get("body"));
        assertEquals(3, stateOfLastMessage());
        standIn.until(() -> ((ListView) activity.findViewById(R.id.list_conversation)).getAdapter().getCount() >= 2);
    }

    @Test
    public void failedTextIsResentFromItsRetryButton() throws Exception {
        AccountSteps.loggedOnUser(standIn);
        StandInServer.User peer = standIn.server.store.addUser("13900000042", "peer-secret", "Peer Emil");
        ConversationActivity activity = openChatWith(peer.id);
        standIn.server.store.users.remove(peer.identifier);

        type(activity, "are you home?");
        standIn.settle();
        assertEquals(2, stateOfLastMessage());

        // The same user object goes back under its identifier before the resend.
        standIn.server.store.users.put(peer.identifier, peer);
        // Clicking the row's send status view once it shows opens a dialog; its positive button
        // resends the message.
        MessageSteps.shownInChat(standIn, activity, R.id.message_item_user_sendstatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.settle();

        assertEquals(3, stateOfLastMessage());
        // Still a single message at the peer: the refused send stored none and the resend stored
        // one.
        assertEquals(1, messagesOf(peer).size());
    }
}
