/*
 * Receives frames pushed over the long connection, dispatches named frames to annotated handler
 * methods, and turns each one into a delayed, coalesced request to fetch stored messages on the
 * thread that built this object.
 */
package com.taltevo.android.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.client.ClientMessageHandler;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.rpc.client.StoredMessageIndicationPdu;
import com.taltevo.util.NamedHandler;
import com.taltevo.util.NamedHandlerDispatcher;

/**
 * class UserMessageHandler
 * 消息核心的handler类，用于处理服务器端推送过来新到消息
 *
 */
public class UserMessageHandler implements ClientMessageHandler {
    private static final String TAG = UserMessageHandler.class.getSimpleName();
    private static final int MSG_QUERY_MESSAGE = 1;

    private Handler mainHandler;
    private Context context;

    MessageReceiver messageReceiver;
    public UserMessageHandler(Context context) {
        this.context = context;

        // A Handler built with no looper binds to the constructing thread's looper, so
        // queryMessage runs on that thread.
        mainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_QUERY_MESSAGE) {
                    if (null == messageReceiver) {
                        // The receiver is fetched lazily on first use and then kept.
                        messageReceiver = TaltevoApp.getMessageReceiver();
                    }
                    messageReceiver.queryMessage(1L);
                }
            }
        };
    }

    @Override
    public PduFrame onClientMessage(PduFrame pduFrame) {
        if (pduFrame == null) {
            return null;
        }

        // Frames with an empty name are ignored; every path returns null, so no reply frame is
        // sent.
        if (!TextUtils.isEmpty(pduFrame.getName())) {
            NamedHandlerDispatcher.invokeHandler(this, pduFrame.getName(), pduFrame);
            handleHeartMsgStored(null);
            return null;
        }
        return null;
    }

    @NamedHandler(byClass = StoredMessageIndicationPdu.class, value = "")
    private void handleHeartMsgStored(PduFrame pduFrame){
        // 长连接接收到消息时不直接拉取消息，延迟一点点，
        // 以免同时多个消息过来时同时拉取。
        mainHandler.removeMessages(MSG_QUERY_MESSAGE);
        // Each call restarts the 150 ms wait, so three frames 50 ms apart lead to a single query
        // 150 ms after the last one.
        mainHandler.sendEmptyMessageDelayed(MSG_QUERY_MESSAGE, 150);
    }
}
