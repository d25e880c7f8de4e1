package com.taltevo.android.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chatting with pictures and voice: a picture from the album and a held voice recording are uploaded to the
 * stand-in and sent to the peer, and marked sent; one's own picture shows in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * ConversationActivity.actionConversation needs a caller; Robolectric records the intent it
     * starts instead of opening the screen, and that intent builds the conversation screen with
     * the same extras.
     */
    private ConversationActivity openChatWith(long uid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationActivity.actionConversation(caller, 5, uid);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    private int stateOfLastMessage() {
        // The sort argument also carries LIMIT 1, so only the newest row by _id is read; with no
        // rows the method returns -1.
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
    public void pictureFromTheAlbumIsUploadedAndReachesThePeer() throws Exception {
        MessageSteps.loggedOnUser(standIn);
        StartScreens.grantPermissions();
        StandInServer.User peer = standIn.server.store.addUser("13900000043", "peer-secret", "Peer Gil");
        ConversationActivity activity = openChatWith(peer.id);
        // A 40 by 30 JPEG in the app's cache directory is the picture picked from the album; its
        // width of 40 is what the last assertion looks for.
        File picture = new File(app.getCacheDir(), "gate.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        activity.findViewById(R.id.ibtn_conversation_input_attach).performClick();
        // Main-thread work queued by the attach click runs first, so the album entry is in place
        // when it is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.conversation_ll_album).performClick();
        // The album click must start ImageChooserActivity for a result; the result is then
        // delivered by hand with the file path under the "files" extra.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> files = new ArrayList<String>(Collections.singletonList(picture.getPath()));
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        standIn.until(() -> messagesOf(peer) != null && !messagesOf(peer).isEmpty());

        Map<?, ?> message = (Map<?, ?>) messagesOf(peer).get(0);
        assertEquals("IMAGE", message.get("bodyType"));
        assertTrue(String.valueOf(message.get("body")).contains(standIn.server.getBaseUrl() + "/files/"));
        standIn.until(() -> stateOfLastMessage() == 3);
        // The view found in the chat row is a group whose first child is the ImageView showing the
        // picture.
        ImageView shown = (ImageView) ((ViewGroup) MessageSteps.shownInChat(standIn, activity, R.id.message_item_content_parent)).getChildAt(0);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // the picture from its file
    }

    @Test
    public void heldVoiceRecordingIsUploadedAndReachesThePeer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the recorder writes to the card
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 16000); // a microphone's pace: 16-bit samples at 8 kHz
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i++) {
                    // A repeating ramp 0, 8, ... 120 taken from the index, e.g. index 17 gives 8,
                    // so the recording is never all zeros.
                    audioData[i] = (byte) (i % 16 * 8);
                }
                return sizeInBytes;
            }
        });
        MessageSteps.loggedOnUser(standIn);
        StartScreens.grantPermissions();
        StandInServer.User peer = standIn.server.store.addUser("13900000044", "peer-secret", "Peer Hal");
        ConversationActivity activity = openChatWith(peer.id);

        activity.findViewById(R.id.btn_conversation_input_send).performClick(); // to voice input
        View record = activity.findViewById(R.id.btn_conversation_input_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A real 2.2 s hold, since the source above paces reads in wall time; the peer is then
        // expected to see a duration of "2".
        Thread.sleep(2200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        standIn.until(() -> messagesOf(peer) != null && !messagesOf(peer).isEmpty());

        Map<?, ?> message = (Map<?, ?>) messagesOf(peer).get(0);
        assertEquals("AUDIO", message.get("bodyType"));
        assertTrue(String.valueOf(message.get("body")).contains("\"duration\":\"2\""));
        standIn.until(() -> stateOfLastMessage() == 3);
    }

}
