/*
 * Handles system-level PDU frames arriving from the WebSocket client. onClientMessage drops frames
 * that have no name or are named "heartbeat", and hands the rest to NamedHandlerDispatcher with
 * this object as the target. Every path through onClientMessage returns null. Any reply is sent
 * directly through the stored client, as handleRegistedOk does with an AppIdStatusCommand.
 */
package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.client.ClientMessageHandler;
import com.taltevo.android.pushserver.WebSocketClient;
import com.taltevo.rest.rpc.HeartbeatPdu;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.user.AppIdStatusCommand;
import com.taltevo.rest.user.RegistedOkResponse;
import com.taltevo.util.NamedHandler;
import com.taltevo.util.NamedHandlerDispatcher;

import java.util.ArrayList;

public class SystemMessageHandler implements ClientMessageHandler {
    private static final String TAG = SystemMessageHandler.class.getSimpleName();

    private Context context;
    private WebSocketClient client;

    public SystemMessageHandler (Context context, WebSocketClient client) {
        this.context = context;
        this.client = client;
    }
    @Override
    public PduFrame onClientMessage(PduFrame PduFrame) {

        // A nameless frame cannot be dispatched, so its encoded payload is logged for diagnosis
        // and the frame is dropped.
        if (PduFrame.getName() == null || PduFrame.getName().isEmpty()) {
            ELog.e(TAG, "Missing name in frame: " + PduFrame.getEncodedPayload());
            return null;
        }

        if ("heartbeat".equals(PduFrame.getName())) {
            return null;  // heartbeat frames are not dispatched
        }

        // The frame's name is the dispatch key. The null return means no reply frame comes back
        // from this method.
        NamedHandlerDispatcher.invokeHandler(this, PduFrame.getName(), PduFrame);
        return null;
    }

    @NamedHandler(byClass = HeartbeatPdu.class, value = "")
    private void handleHeartbeatPdu(PduFrame PduFrame) {
        HeartbeatPdu heartbeatPdu = PduFrame.getPayload(HeartbeatPdu.class);
    }

    @NamedHandler(byClass = RegistedOkResponse.class, value = "")
    private void handleRegistedOk(PduFrame PduFrame) {
        // Builds a status command listing app ids 1, 0 and 2 in that order. It is wrapped in a
        // version "1.0" frame with app id 0 and sent back on the same client.
        AppIdStatusCommand command =new AppIdStatusCommand();
        ArrayList<Long> appIds=new ArrayList<Long>();
        appIds.add(1L);
        appIds.add(0L);
        appIds.add(2L);
        command.setAppIds(appIds);
        PduFrame frame=new PduFrame();
        frame.setVersion("1.0");
        frame.setAppId(0L);
        frame.setPayload(command);
        client.sendPduFrame(frame);
    }

}
