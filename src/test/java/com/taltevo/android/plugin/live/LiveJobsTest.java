/*
 * Exercises the live plugin's screens and media pieces under Robolectric. Replay, anchor-account
 * binding and broadcasting run into the live service's log-on; with no key for it in this build,
 * each shows the invalid-app-key toast and, where tested, finishes. The account tests log a user
 * on through the StandIn server and set the preference token the auth screen uses, then check the
 * server calls and the dialog or result. The last two tests skip the screens: one feeds fixed
 * microphone samples through a capture loop to a capturing encoder, one checks that a player given
 * a URL reports playing.
 */
package com.taltevo.android.plugin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.ShortBuffer;
import java.util.Arrays;

import com.taltevo.android.plugin.live.activity.LiveActivity;
import com.taltevo.android.plugin.live.activity.LiveAuthActivity;
import com.taltevo.android.plugin.live.activity.PlaybackActivity;
import com.taltevo.android.plugin.live.utils.Preferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.telmebex.streamer.audio.AudioCapture;
import com.telmebex.streamer.test.AudioEncoder;
import com.telmebex.yzbsdk.VideoPlayer;
import com.telmebex.yzbsdk.YZBVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The live plugin's jobs: watch a replay, and bind an anchor account of the live service to the user.
 * The live service itself cannot be had and this build holds no key for it (assets have no live_configs).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Adds a user with the given phone to the server's store and logs on as that user through
     * AccountSteps.
     */
    private StandInServer.User loggedOn(String phone) {
        return AccountSteps.logOn(standIn, standIn.server.store.addUser(phone, "secret", "Anchor Lee"));
    }

    @Test
    public void replayShowsItsTitleAndIsRefusedWithoutLiveServiceKey() {
        // The replay screen reads its title and video id from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("liveTitle", "Park open day").putExtra("vid", "v-42");
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, including the refused log-on.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Park open day", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.msg_appkey_invalid), ShadowToast.getTextOfLatestToast());
        // The refusal also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithoutAnchorAccountIsAskedToVerifyByMessage() {
        loggedOn("13900000071");
        // The auth screen's token preference is set to the same phone number the user logged on
        // with.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putString("token", "13900000071");

        Robolectric.buildActivity(LiveAuthActivity.class).setup();
        standIn.settle();

        // The server records each path called; the auth screen must have asked for the user's
        // video permission.
        assertTrue(standIn.server.calls().contains("/user/getVideoPermission"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The verification dialog names the user's phone number.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("13900000071"));
        assertTrue(dialog.findViewById(R.id.btn_vr_triggler) != null);
    }

    @Test
    public void boundAnchorAccountIsLoggedOnWithItsToken() {
        StandInServer.User user = loggedOn("13900000072");
        // A videoToken in the user's data makes the user already bound to an anchor account.
        user.data.put("videoToken", "live-token-72");
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putString("token", "13900000072");

        Activity activity = Robolectric.buildActivity(LiveAuthActivity.class).setup().get();
        standIn.settle();

        // The stored token goes to the live service's log-on, which this build has no key for: refused, cancelled.
        assertEquals(activity.getString(R.string.msg_appkey_invalid), ShadowToast.getTextOfLatestToast());
        // The refused log-on ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startingABroadcastLogsOnToTheLiveServiceWhichRefusesWithoutKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("liveTitle", "Lobby concert").putExtra("roomId", "r-1");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The switcher starts the broadcast, which first logs on to the live service.
        activity.findViewById(R.id.live_switcher).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.msg_appkey_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void capturedMicrophoneSamplesGoToTheEncoder() throws Exception {
        // Every read fills each requested slot with 7 and reports the whole count as read, so the
        // first encoded sample must be 7.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 7);
                return sizeInShorts;
            }
        });
        final AudioCapture capture = AudioCapture.getInstance();
        // 16000 samples per second, the same rate the encoder and the timestamp check below use.
        capture.configure(16000);
        capture.startRecording();
        // Slots: 0 the sample count of the first batch, 1 its first sample, 2 its timestamp.
        final long[] encoded = new long[3];
        final AudioEncoder encoder = new AudioEncoder(null, 16000) {
            @Override
            public void encodeSamples(ShortBuffer samples, int sampleCount, long pts) {
                encoded[0] = sampleCount;
                encoded[1] = samples.get(0);
                encoded[2] = pts;
                // Stopping from inside the first encode ends the loop after one batch.
                capture.stopCapture();
            }
        };
        // The capture loop blocks, so it runs on its own thread.
        Thread loop = new Thread(() -> capture.captureLoop(encoder));
        loop.start();
        // Bounded wait; the stopCapture after it ends the loop in case the encoder was never
        // called, so the second join returns.
        loop.join(5000);
        capture.stopCapture();
        loop.join();
        capture.release();
        // Clears the static source so later tests get Robolectric's default recording.
        ShadowAudioRecord.clearSource();

        assertTrue(encoded[0] > 0);
        assertEquals(7, encoded[1]);
        // The timestamp is in microseconds of audio: for 320 samples, 320 * 1000000 / 16000 =
        // 20000.
        assertEquals(encoded[0] * 1000000L / 16000, encoded[2]);
    }

    @Test
    public void aPlayerGivenAVideoUrlPlaysIt() {
        // A bare activity gives the video view a context and a window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YZBVideoView view = new YZBVideoView(host);
        host.setContentView(view);
        VideoPlayer player = new VideoPlayer();
        player.setContext(host);
        player.setVideoView(view);
        // A local RTMP address; the test only checks that playback starts.
        player.setVideoUrl("rtmp://127.0.0.1/live/v-42");

        player.startPlayback();
        shadowOf(Looper.getMainLooper()).idle();

        // isPlaying must be true once the posted start work has run.
        assertTrue(view.isPlaying());
    }
}
