/*
 * Drives RecordButton in an opened post. A first click starts recording, a second stops it, a
 * third plays the clip, and the send button sends it as a comment. Before each test the setup logs
 * a user on, seeds and opens a topic, grants the microphone and storage permissions and mounts
 * external storage. It also installs an AudioRecord source that sleeps to keep real time. The
 * tests wait for the clip file to gain bytes, then check the stored comment, the too-short toast,
 * and a second recording after an instant stop.
 */
package com.taltevo.android.support.audio;

import android.Manifest;
import android.os.Environment;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.ForumTesting;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice recording (support/audio): in a post's comment bar the record button records from the
 * microphone (Robolectric's AudioRecord, fed a tone at a microphone's pace) through VoAACRecorder, plays
 * the clip back through PlayVoice (Robolectric's MediaPlayer, which the test app gives every clip) and sends it as a voice comment.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordingTest {

    @Rule
    public StandIn standIn = new StandIn();

    private PostDetailActivity detail;
    private RecordButton record;

    @Before
    public void postOpenWithAMicrophone() {
        StandInServer.User user = ForumTesting.logOn(standIn, "13800000001");
        Map<String, Object> topic = ForumTesting.seedTopic(standIn.server, user, ForumTesting.FORUM_ID, "Choir practice", "Who sings?");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Each read sleeps as long as its bytes would take to arrive at 16000 bytes a
                    // second, so a 3200-byte read sleeps 200 ms.
                    Thread.sleep(sizeInBytes * 1000L / 16000); // 16-bit samples at 8 kHz
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i++) {
                    // Fills the buffer with a sawtooth by position: byte values 0, 8, …, 120,
                    // repeating every 16 bytes.
                    audioData[i] = (byte) (i % 16 * 8);
                }
                return sizeInBytes;
            }
        });
        detail = ForumTesting.openPost(standIn, topic);
        record = detail.findViewById(R.id.btn_record);
    }

    @Test
    public void voiceCommentIsRecordedPlayedBackAndSent() throws Exception {
        record.performClick();
        File clip = new File(record.getAudioPath());
        // Waits until the recorder has written bytes to the clip file.
        standIn.until(() -> clip.length() > 0);
        Thread.sleep(2100); // the user talks for a little over two seconds (the button times by the wall clock)
        record.performClick();
        // Read right after the stop click, to compare with the upload byte for byte.
        byte[] recorded = Files.readAllBytes(clip.toPath());

        record.performClick();
        assertTrue(TaltevoApp.getPlayVoice().isPlaying());

        detail.findViewById(R.id.btn_record_send).performClick();
        // Sending stops the playback that the third click started.
        assertFalse(TaltevoApp.getPlayVoice().isPlaying());
        standIn.until(() -> standIn.server.calls().contains("/forum/newComment"));
        // Lets the remaining requests finish before the stored data is read.
        standIn.settle();

        List<Object> topics = standIn.server.store.table("forum.topics");
        Map<?, ?> comment = (Map<?, ?>) topics.get(0);
        assertEquals("audio", comment.get("contentType"));
        String uri = (String) ((Map<?, ?>) ((List<?>) comment.get("attachments")).get(0)).get("contentUri");
        byte[] uploaded = standIn.server.store.files.get(Long.parseLong(uri.substring(uri.lastIndexOf('/') + 1)));
        assertArrayEquals(recorded, uploaded);
    }

    @Test
    public void aRecordingShorterThanTwoSecondsIsDropped() {
        record.performClick();
        File clip = new File(record.getAudioPath());
        standIn.until(() -> clip.length() > 0);
        // Stops as soon as the first bytes appear, well under two seconds, so the button drops the
        // clip and deletes its file.
        record.performClick();

        assertEquals(detail.getString(R.string.toast_record_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(clip.exists());
    }

    @Test
    public void aRecordingStoppedAtOnceLeavesTheMicrophoneToTheNext() throws Exception {
        record.performClick();
        record.performClick(); // stopped before the microphone was opened
        // Gives the cancelled first start time to finish before the next recording asks for the
        // microphone.
        Thread.sleep(300);

        record.performClick();
        File clip = new File(record.getAudioPath());
        standIn.until(() -> clip.length() > 0);
        // The test passes when the second recording writes bytes within StandIn's wait bound.
        record.performClick();
    }
}
