/*
 * Runs as a sticky started service that owns one WebSocketClient and decides when it listens.
 * System screen on and off broadcasts, and local broadcasts on ACTION carrying an ActionType
 * extra, all go through handle. handle cancels any pending stop, then starts the socket, stops it,
 * or schedules a stop. Each new connection first sends a handshake with the device id, and later
 * non-heartbeat frames trigger a manual message fetch for a logged-in user. Access points come
 * from LocalPreferences and are shuffled, so each connect tries a random one.
 */
package com.taltevo.android.pushserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.rpc.PduFrame;

import java.util.Collections;
import java.util.List;

/**
 * The background push socket. While the app is in the foreground its own client socket
 * (ClientController) carries the messages and this socket is closed; when the app goes to the
 * background, the screen turns off, an alarm fires or something kicks it, the push socket is opened
 * for a logged-in user. A frame on it means messages are waiting: they are fetched.
 */
public class PushServer extends Service {

    private static final String TAG = PushServer.class.getSimpleName();

    public static final String ACTION = "com.taltevo.pushserver.action";
    public static final String KEY_ACTION_TYPE = "action_type";
    private static final int MSG_STOP_LISTENER = 1;
    /**
     * Grace period before the socket closes after the app becomes active; any other action within
     * these 5 seconds cancels the pending stop in handle.
     */
    private static final long STOP_DELAY = 5 * 1000;

    public enum ActionType {
        screenOn, screenOff, kick, alarm, appActive, appInactive
    }

    private WebSocketClient mClient;

    /**
     * Created on the service's main thread, so stopListener runs on the same looper as the
     * client's posted callbacks.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_STOP_LISTENER) {
                ELog.d(3, TAG, "handleMessage notify WebSocketClient to stop WebSocket connect");
                mClient.stopListener();
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ELog.d(3, TAG, "=================================================== onReceive " + intent);
            String action = intent.getAction();
            // System screen broadcasts carry no ActionType, so they are matched by action string
            // first.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handle(ActionType.screenOn);
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handle(ActionType.screenOff);
                return;
            }
            // Everything else comes from the local ACTION broadcast; when the extra is missing,
            // the action falls back to kick, which starts the socket for a logged-in user.
            ActionType actionType = (ActionType) intent.getSerializableExtra(KEY_ACTION_TYPE);
            handle(actionType == null ? ActionType.kick : actionType);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mClient = new WebSocketClient(this, TAG);
        mClient.setAccessPointProvider(new WebSocketClient.AccessPointProvider() {
            @Override
            public String onGetAccessPoint() {
                // getAccessPoints parses a new list on each call, so shuffling it does not change
                // what is stored.
                List<String> accessPoints = LocalPreferences.getAccessPoints(PushServer.this);
                if (accessPoints.isEmpty()) {
                    return null;
                }
                Collections.shuffle(accessPoints);
                // A random stored access point is used; an empty list returns null, and the client
                // then reports an error and retries later.
                return StaticUtils.TLSAccess(accessPoints.get(0), 1);
            }

            @Override
            public void onAccessPointError(String accessPoint) {
                ELog.w(TAG, "access point failed: " + accessPoint);
            }
        });
        mClient.setClientListener(new WebSocketClient.ClientListener() {
            @Override
            public void onConnectInProgress(int state) {
            }

            @Override
            public void onConnectionOpen() {
                // This handshake is the first frame on each new connection; sendPduFrame works
                // here because mConnected is set just before this callback runs.
                PusherHandshakeMessage handshake = new PusherHandshakeMessage();
                handshake.setDeviceId(LocalPreferences.getDeviceID(PushServer.this));
                handshake.setDeviceType("android");
                PduFrame frame = new PduFrame();
                frame.setVersion("1.0");
                frame.setAppId(0L);
                frame.setPayload(handshake);
                mClient.sendPduFrame(frame);
            }

            @Override
            public void onConnectionClose() {
            }

            @Override
            public void onMsg(String json) {
                PduFrame frame = PduFrame.fromJson(json);
                // Only the frame name is used: heartbeats and text that does not parse are
                // ignored, and the fetch happens only while the session is still logged in.
                if (frame != null && !"heartbeat".equals(frame.getName()) && LocalPreferences.isLoggedIn(PushServer.this)) {
                    TaltevoApp.getMessageManual();
                }
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The same receiver is registered twice, with the system for screen events and with
        // LocalBroadcastManager for ACTION, and onDestroy must undo both.
        registerReceiver(mReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent is not read, because actions arrive as broadcasts.
        return START_STICKY;
    }

    private void handle(ActionType type) {
        // Every action cancels a pending delayed stop; for example, appActive followed by
        // appInactive within 5 seconds keeps the socket running.
        mHandler.removeMessages(MSG_STOP_LISTENER);
        switch (type) {
            // screenOn leaves the socket as it is, while appActive schedules a stop after
            // STOP_DELAY instead of closing at once.
            case appActive:
            case screenOn:
                if (type == ActionType.appActive) {
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_LISTENER, STOP_DELAY);
                }
                break;
            // screenOff, kick, alarm and appInactive start listening for a logged-in user and stop
            // it otherwise.
            default:
                if (LocalPreferences.isLoggedIn(this)) {
                    mClient.startListener();
                } else {
                    mClient.stopListener();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // Also cancels the client's pending reconnect, so no retry fires after the service is
        // gone.
        mClient.stopListener();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
