package com.taltevo.android.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.PushServer;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.MessagesEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving a message: the client socket registers with the user's token, the stand-in signals a stored
 * message, MessageReceiver fetches it over REST, UserMessageApp stores it, lists the session and notifies;
 * the notification opens the conversation. In the background the app's push socket (PushServer, at the build configs'
 * ws_push) is told of the message and the notification names the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMessagesTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper clock 200 ms and always returns true, so it can lead a condition
     * inside until and make each poll run delayed main-thread work before the real check.
     */
    private boolean afterDelays() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return true;
    }

    @Test
    public void pushedMessageIsFetchedStoredAndNotified() throws Exception {
        final StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User peer = standIn.server.store.addUser("13900000031", "peer-secret", "Peer Bob");
        LocalPreferences.saveAccessPoints(app, Collections.singletonList(MessagesEndpoints.pushAddress(standIn.server)));

        TaltevoApp.getClientController().connect();
        standIn.until(() -> MessagesEndpoints.isRegistered(standIn.server, me.id));

        MessageSteps.sendText(standIn, peer, me.id, "hello neighbour");
        standIn.until(() -> afterDelays() && TaltevoApp.getUserMessageApp().getUnreadCount() == 1);

        // The stored row must name the peer as sender and hold the text inside its json.
        Cursor cursor = app.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                new String[]{"sender", "json"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(peer.id, cursor.getLong(0));
        assertTrue(cursor.getString(1).contains("hello neighbour"));
        cursor.close();

        // The session snapshot keeps the last text as its content, with an unread count of 1.
        cursor = app.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, new String[]{"content", "unread_count"},
                null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("hello neighbour", cursor.getString(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // Tapping the notification opens ConversationActivity, and its session identifier contains
        // "U:" followed by the peer's id.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals("com.taltevo.android.message.conversation.ui.ConversationActivity", tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("key_session_identifier").contains("U:" + peer.id));
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedWithTheSendersName() throws Exception {
        StartScreens.grantPermissions();
        // Here the user is seeded and logs on through the log-on screen, and the main screen is
        // built from the intent that log-on starts.
        StandInServer.User me = StartScreens.seedUser(standIn.server);
        StandInServer.User peer = standIn.server.store.addUser("13900000033", "peer-secret", "邻居小王");
        // the build configs' ws_push (ws://127.0.0.1:8780/pusher?token=%s) at the port of this test's stand-in
        TaltevoApp.getBuildConfigs().wsPush = TaltevoApp.getBuildConfigs().wsPush.replace(":8780/", ":" + standIn.server.getPort() + "/");
        // the service the app starts in its onCreate (Robolectric records the start and creates no service)
        ServiceController<PushServer> push = Robolectric.buildService(PushServer.class).create();
        LogonActivity logon = StartScreens.startLogon(standIn);
        StartScreens.logOn(standIn, logon, StartScreens.PHONE, StartScreens.PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(logon).getNextStartedActivity()).setup().windowFocusChanged(true);
        standIn.until(() -> MessagesEndpoints.isRegistered(standIn.server, me.id));

        // Pausing and stopping the main screen puts the app in the background.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the client socket's disconnect delay
        standIn.until(() -> MessagesEndpoints.isListening(standIn.server, LocalPreferences.getDeviceID(app)));

        MessageSteps.sendText(standIn, peer, me.id, "今晚一起吃饭吗");
        standIn.until(() -> afterDelays() && TaltevoApp.getUserMessageApp().getUnreadCount() == 1);
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("邻居小王", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("今晚一起吃饭吗", shadowOf(notifications.get(0)).getContentText().toString());
        // The activity and the service this test built are both destroyed before it ends.
        main.destroy();
        push.destroy();
    }

    @Test
    public void aMessageIsFetchedOnce() throws Exception {
        StandInServer.User me = AccountSteps.loggedOnUser(standIn);
        StandInServer.User peer = standIn.server.store.addUser("13900000032", "peer-secret", "Peer Carl");
        MessageSteps.sendText(standIn, peer, me.id, "first");

        TaltevoApp.getMessageManual();
        standIn.settle();
        // A second fetch after settling must not store the message again.
        TaltevoApp.getMessageManual();
        standIn.settle();

        Cursor cursor = app.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[]{"count(*)"},
                null, null, null);
        assertTrue(cursor.moveToFirst());
        // The count(*) projection yields one row; a value of 1 means the message was stored once.
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
