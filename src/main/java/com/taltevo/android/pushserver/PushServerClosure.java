package com.taltevo.android.pushserver;

import android.os.Handler;
import android.os.Message;

import com.taltevo.android.developer.ELog;

class PushServerClosure
extends Handler {
    final PushServer pushServer;

    PushServerClosure(PushServer pushServer) {
        this.pushServer = pushServer;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
            case 1: 
        }
        ELog.d(3, PushServer.access$000(), "handleMessage notify WebSocketClient to stop WebSocket connect");
        PushServer.access$100(this.pushServer).stopListener();
    }
}
