package com.taltevo.android.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local notifications (NotificationUtils): a message carrying an action is notified by the app, with
 * the sound and vibration the user left on in the settings, and its tap goes to the action dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void actionMessageIsNotifiedSilentlyWhenSoundAndVibrationAreOff() throws Exception {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        FragmentLaunch settings = Robolectric.buildActivity(FragmentLaunch.class, new Intent(app, FragmentLaunch.class)
                .putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, SettingsFragment.class.getName())).setup().get();
        settings.findViewById(R.id.layout_voice).performClick();
        settings.findViewById(R.id.layout_vibration).performClick();

        StandInServer.User office = standIn.server.store.addUser("13900000041", "office-secret", "Park Office");
        send(office, me.id, "Your parking card is ready");
        TaltevoApp.getMessageManual();
        standIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !notifications().isEmpty();
        });

        Notification notification = notifications().get(0);
        assertEquals("Your parking card is ready", shadowOf(notification).getContentText().toString());
        assertNull(notification.sound);
        assertNull(notification.vibrate);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActionDispatcherActivity.class.getName(), tap.getComponent().getClassName());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The sender's app posts a text that carries an action (meta actionType and actionData). */
    private void send(StandInServer.User sender, long toUid, String text) throws Exception {
        String form = "token=" + URLEncoder.encode(standIn.server.store.logon(sender), "UTF-8")
                + "&appId=1&deliveryOption=7&bodyType=TEXT&body=" + URLEncoder.encode(text, "UTF-8")
                + "&channels%5B0%5D.channelType=user&channels%5B0%5D.channelToken=" + toUid
                + "&meta.actionType=14&meta.actionData=" + URLEncoder.encode("{\"url\":\"https://park.example/card\"}", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.server.getBaseUrl() + "/user/sendMessage").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
