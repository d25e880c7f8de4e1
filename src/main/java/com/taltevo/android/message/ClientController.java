/*
 * Owns one WebSocketClient and routes each incoming PDU frame to a per-appId pipeline of
 * ClientMessageHandler. The constructor builds the client, then registers a system handler for
 * appId 0, which is given the client so it can send, and a user handler for appId 1. connect
 * starts the listener only when logged in and not yet connected. disconnect stops it through
 * mainHandler, either at once or after 30 seconds, and a later connect cancels a pending stop.
 * When the socket opens, a logged-in session registers with its token; otherwise the socket is
 * stopped.
 */
package com.taltevo.android.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.client.ClientMessageHandler;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.pushserver.AccessPointChecker;
import com.taltevo.android.pushserver.PushServer;
import com.taltevo.android.pushserver.WebSocketClient;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.rpc.client.RegisterConnectionRequestPdu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientController {

	private static final String TAG = ClientController.class.getName();

	private static final int MSG_STOP_CONNECT = 1;

	/**
	 * Created in the instance initializer, which runs before the constructor body, so it is set on
	 * every path; stop requests are queued here so they can be delayed or cancelled.
	 */
	private Handler mainHandler;
	/**
	 * Thirty seconds, in milliseconds.
	 */
	private static final int DISCONNECT_DELAY = 30 * 1000;

	private final Context context;
	WebSocketClient webSocketClient;
	/**
	 * appId to ordered handler list; a frame with no appId is routed to key 0.
	 */
	private Map<Long, List<ClientMessageHandler>> messageHandlers;

	private WebSocketClient.ClientListener clientListener = new WebSocketClient.ClientListener() {
		@Override
		public void onConnectInProgress(int state) {
		}

		@Override
		public void onConnectionOpen() {
			ELog.d(4, TAG, "******************************************** onConnectionOpen");

			//update clientApp active
			Intent intent = new Intent("com.taltevo.pushserver.action");
			intent.putExtra("action_type", PushServer.ActionType.appActive);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			// The registration frame goes out on appId 0, the system channel, carrying the stored
			// token.
			if (LocalPreferences.isLoggedIn(context)) {// login
				RegisterConnectionRequestPdu requestPdu = new RegisterConnectionRequestPdu(LocalPreferences.getToken(context));
				PduFrame requestPduFrame = new PduFrame();
				requestPduFrame.setVersion("1.0");
				requestPduFrame.setAppId(0L);
				requestPduFrame.setPayload(requestPdu);
				webSocketClient.sendPduFrame(requestPduFrame);
			} else {
				if (mainHandler == null) {
					return;
				}
				// not login, just dismiss this socket by stopListener
				mainHandler.removeMessages(MSG_STOP_CONNECT);
				mainHandler.sendEmptyMessage(MSG_STOP_CONNECT);
			}
		}

		@Override
		public void onConnectionClose() {
			ELog.d(4, TAG, "******************************************** onConnectionClose");
			//update clientApp inactive
			Intent intent = new Intent("com.taltevo.pushserver.action");
			intent.putExtra("action_type", PushServer.ActionType.appInactive);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

		@Override
		public void onMsg(String json) {
			try {
				PduFrame frame = PduFrame.fromJson(json);
				if (frame == null) {
					ELog.w(TAG, "Unrecoginized json message: " + json);
					return;
				}

				// A missing appId counts as 0, so such frames reach the system pipeline.
				long appId = frame.getAppId() == null ? 0 : frame.getAppId();
				List<ClientMessageHandler> handlerPipeline = messageHandlers.get(appId);
				if (handlerPipeline != null) {
					// Each handler returns the frame for the next one, and null ends the chain.
					// For example, if the second of three handlers returns null, the third is
					// never called.
					for (ClientMessageHandler handler : handlerPipeline) {
						if (frame == null) {
							break;
						}
						frame = handler.onClientMessage(frame);
					}
				} else {
					ELog.w(TAG, "Unsupported json message: " + json);
				}
			} catch (Throwable e) {
				ELog.e(TAG, "Unexpected exception", e);
			}
		}
	};

	public ClientController(Context context) {
		this.context = context;

		messageHandlers = new HashMap<>();
		this.initClient();
		this.registerMessageHandler(0L, new SystemMessageHandler(context, webSocketClient));
		this.registerMessageHandler(1L, new UserMessageHandler(context));
	}

	private void initClient() {
		webSocketClient = new WebSocketClient(context, "ClientController");
		webSocketClient.setClientListener(clientListener);
		webSocketClient.setAccessPointProvider(new WebSocketClient.AccessPointProvider() {
			@Override
			public String onGetAccessPoint() {
				// Shuffles the stored list and takes its first entry, so each connection attempt
				// picks a random access point. It returns null when none are stored.
				List<String> accessPoints = LocalPreferences.getAccessPoints(context);
				String accessPoint = null;
				if (accessPoints != null && accessPoints.size() > 0) {

					Collections.shuffle(accessPoints);
					accessPoint = StaticUtils.TLSAccess(accessPoints.get(0), 0);
				}
				return accessPoint;
			}

			@Override
			public void onAccessPointError(String accessPoint) {
				// At most one check per 600000 ms, which is ten minutes, and only while the
				// network is up. For example, an error ten seconds after a check has started is
				// ignored.
				final int CHECK_INTERVAL = 600000;
				if (System.currentTimeMillis() - lastCheckTime < CHECK_INTERVAL) {
					return;
				}
				if (!TaltevoApp.getNetHelper().isConnected()) {
					return;
				}

				// Stamped before the job runs, so errors that arrive while the check is in
				// progress are throttled too.
				lastCheckTime = System.currentTimeMillis();
				TaltevoApp.getThreadPool().submit(new ThreadPool.Job() {

					@Override
					public Object run(ThreadPool.JobContext jc) {
						new AccessPointChecker(context).startCheck();
						return null;
					}
				});
			}
		});
	}

	//记录上次check的时间
	private long lastCheckTime;

	public void registerMessageHandler(long appId, ClientMessageHandler handler) {
		registerMessageHandler(new long[]{appId}, handler);
	}

	/**
	 * Handlers are appended in registration order, which becomes the pipeline order. The same
	 * handler may join several appIds, and registering it twice runs it twice.
	 */
	public void registerMessageHandler(long[] appIds, ClientMessageHandler handler) {
		assert appIds != null;

		for (long appId : appIds) {
			List<ClientMessageHandler> handlerPipeline = messageHandlers.get(appId);
			if (handlerPipeline == null) {
				handlerPipeline = new ArrayList<>();
				messageHandlers.put(appId, handlerPipeline);
			}

			handlerPipeline.add(handler);
		}
	}

	public void connect() {
		boolean needConnect = true;

		// Cancels any delayed stop, so a disconnect(false) followed by connect within 30 seconds
		// keeps the socket.
		if (mainHandler != null) {
			mainHandler.removeMessages(MSG_STOP_CONNECT);
		}

		// Does nothing when logged out or already connected, so repeated calls do not start a
		// second listener.
		if (!LocalPreferences.isLoggedIn(context)) {
			needConnect = false;
		} else if (webSocketClient.isConnected()) {
			needConnect = false;
		}

		if (needConnect) {
			webSocketClient.startListener();
		}
	}

	public void disconnect(boolean immediate) {
		if (mainHandler == null) {
			return;
		}

		// Either branch first drops any queued stop. An immediate request therefore replaces a
		// delayed one, and a new delayed request restarts the 30-second wait.
		if (immediate) {
			mainHandler.removeMessages(MSG_STOP_CONNECT);
			mainHandler.sendEmptyMessage(MSG_STOP_CONNECT);
		} else {
			mainHandler.removeMessages(MSG_STOP_CONNECT);
			mainHandler.sendEmptyMessageDelayed(MSG_STOP_CONNECT, DISCONNECT_DELAY);
		}
	}

    {
		// A no-argument Handler binds to the Looper of the constructing thread, so the controller
		// must be built on a thread that has one. stopListener then runs on that thread.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ClientController.MSG_STOP_CONNECT:
					ClientController.this.webSocketClient.stopListener();
					break;

				}
			}
		};

    }
}
