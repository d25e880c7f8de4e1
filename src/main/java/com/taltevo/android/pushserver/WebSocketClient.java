/*
 * Keeps at most one OkHttp websocket in mSocket, plus two flags: mListening means the owner wants
 * a connection, and mConnected means the current socket has opened. startListener and stopListener
 * set that wish. connect asks the provider for an address, opens the socket and routes every
 * OkHttp callback through post, so state changes run on the main looper and callbacks from
 * replaced sockets are dropped. A close or failure clears the socket and schedules mRetry, which
 * reconnects after RETRY_DELAY only while the client is still listening and has no socket. The
 * fields are not synchronized, so public calls share the main thread with the callbacks.
 */
package com.taltevo.android.pushserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taltevo.android.developer.ELog;
import com.taltevo.rest.rpc.PduFrame;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket to the address its AccessPointProvider gives (ws://... built from an access point).
 * Frames go out as PduFrame JSON; text that comes in is handed to the ClientListener on the main
 * thread. A failed connection is reported to the provider, and the socket is tried again after
 * RETRY_DELAY while it is meant to listen.
 */
public class WebSocketClient {

    public interface ClientListener {
        void onConnectInProgress(int state);

        void onConnectionOpen();

        void onConnectionClose();

        void onMsg(String json);
    }

    public interface AccessPointProvider {
        /** The ws:// address to connect to, or null when none is known yet. */
        String onGetAccessPoint();

        void onAccessPointError(String accessPoint);
    }

    /**
     * The only state value passed to onConnectInProgress in this class.
     */
    public static final int STATE_CONNECTING = 1;
    private static final long RETRY_DELAY = 10 * 1000;

    private final String mName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS).build();
    private ClientListener mClientListener;
    private AccessPointProvider mAccessPointProvider;
    /**
     * Set by connect and cleared on close or failure; while it is non-null, a connection is open
     * or being opened, and startListener and mRetry check it so they do not open a second socket.
     */
    private WebSocket mSocket;
    private boolean mConnected;
    private boolean mListening;

    private final Runnable mRetry = new Runnable() {
        @Override
        public void run() {
            // Both checks matter: a stop after the retry was scheduled, or a socket already
            // present, makes the retry do nothing.
            if (mListening && mSocket == null) {
                connect();
            }
        }
    };

    public WebSocketClient(Context context, String name) {
        mName = name;
    }

    public void setClientListener(ClientListener listener) {
        mClientListener = listener;
    }

    public void setAccessPointProvider(AccessPointProvider provider) {
        mAccessPointProvider = provider;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Connects (unless already connected or connecting) and keeps reconnecting until stopListener. */
    public void startListener() {
        // The flag is set even when a socket exists, so a later close of that socket still leads
        // to a reconnect.
        mListening = true;
        if (mSocket == null) {
            connect();
        }
    }

    public void stopListener() {
        mListening = false;
        // Cancels a pending retry so a stopped client stays stopped; the close callback then
        // clears mSocket, and because mListening is false, scheduleRetry schedules nothing.
        mHandler.removeCallbacks(mRetry);
        if (mSocket != null) {
            mSocket.close(1000, mName + " stopped");
        }
    }

    public boolean sendPduFrame(PduFrame frame) {
        // Returns false without sending when there is no socket or it has not opened; otherwise it
        // returns OkHttp's send result, which is false when the socket is closing or its queue is
        // full.
        return mSocket != null && mConnected && mSocket.send(frame.toJson());
    }

    private void connect() {
        final String accessPoint = mAccessPointProvider == null ? null : mAccessPointProvider.onGetAccessPoint();
        // With no address, the failure is reported with null and retried after RETRY_DELAY, so a
        // client started before any access points are saved keeps trying.
        if (accessPoint == null) {
            if (mAccessPointProvider != null) {
                mAccessPointProvider.onAccessPointError(null);
            }
            scheduleRetry();
            return;
        }
        if (mClientListener != null) {
            mClientListener.onConnectInProgress(STATE_CONNECTING);
        }
        ELog.d(3, mName, "connect " + accessPoint);
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for strings that are not http, https,
            // ws or wss URLs, and that case is handled like a failed connection.
            request = new Request.Builder().url(accessPoint).build();
        } catch (IllegalArgumentException e) {
            onFailure(accessPoint);
            return;
        }
        mSocket = mHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket webSocket, Response response) {
                // OkHttp calls the listener on its own threads, and post moves each callback to
                // the main looper.
                post(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        mConnected = true;
                        if (mClientListener != null) {
                            mClientListener.onConnectionOpen();
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                post(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        if (mClientListener != null) {
                            mClientListener.onMsg(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers a close from the server with code 1000, so the close handshake completes
                // and onClosed follows.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(final WebSocket webSocket, int code, String reason) {
                post(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        // The socket is cleared before scheduling; once stopListener has cleared
                        // mListening, scheduleRetry schedules nothing.
                        closed();
                        scheduleRetry();
                    }
                });
            }

            @Override
            public void onFailure(final WebSocket webSocket, Throwable t, Response response) {
                post(webSocket, new Runnable() {
                    @Override
                    public void run() {
                        closed();
                        // Qualified because the listener has its own onFailure; this calls the
                        // client's method, which reports the address and schedules a retry.
                        WebSocketClient.this.onFailure(accessPoint);
                    }
                });
            }
        });
    }

    /** Runs the callback on the main thread if the socket is still this client's current one. */
    private void post(final WebSocket webSocket, final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A callback from a socket that has since been replaced or cleared is dropped, so
                // a late close from an old socket cannot clear a newer one.
                if (webSocket == mSocket) {
                    r.run();
                }
            }
        });
    }

    private void closed() {
        // onConnectionClose fires only for a socket that actually opened; a connection that fails
        // before opening reports nothing to the listener.
        boolean wasConnected = mConnected;
        mConnected = false;
        mSocket = null;
        if (wasConnected && mClientListener != null) {
            mClientListener.onConnectionClose();
        }
    }

    private void onFailure(String accessPoint) {
        // Also reached directly from connect for a malformed address, before any socket exists.
        mSocket = null;
        if (mAccessPointProvider != null) {
            mAccessPointProvider.onAccessPointError(accessPoint);
        }
        scheduleRetry();
    }

    private void scheduleRetry() {
        // Removing the old callback first keeps at most one retry pending.
        mHandler.removeCallbacks(mRetry);
        if (mListening) {
            mHandler.postDelayed(mRetry, RETRY_DELAY);
        }
    }
}
