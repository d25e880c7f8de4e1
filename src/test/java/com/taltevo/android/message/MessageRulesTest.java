/*
 * Checks that a voice recording held for less than two seconds brings up the too-short toast and
 * that no message reaches the peer. The chat opens from a recorded intent as in the other chat
 * tests, the send button switches to voice input, and the record button gets a down and an up
 * touch 500 ms apart in wall time.
 */
package com.taltevo.android.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the chat rests on: a voice recording shorter than two seconds is dropped with a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aTooShortRecordingIsNotSent() throws Exception {
        // External storage is marked mounted before the recorder starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessageSteps.loggedOnUser(standIn);
        StartScreens.grantPermissions();
        StandInServer.User peer = standIn.server.store.addUser("13900000045", "peer-secret", "Peer Ivy");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationActivity.actionConversation(caller, 5, peer.id);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();

        chat.findViewById(R.id.btn_conversation_input_send).performClick(); // to voice input
        View record = chat.findViewById(R.id.btn_conversation_input_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 500 ms of real time, well under the two-second minimum.
        Thread.sleep(500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        standIn.settle();

        assertEquals(chat.getString(R.string.toast_record_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(messagesOf(peer));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messagesOf(StandInServer.User user) {
        return (List<Object>) user.data.get("messages");
    }
}
