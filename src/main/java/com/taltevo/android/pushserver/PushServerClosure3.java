package com.taltevo.android.pushserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.developer.ELog;

class PushServerClosure3
extends BroadcastReceiver {
    final PushServer pushServer;

    PushServerClosure3(PushServer pushServer) {
        this.pushServer = pushServer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ELog.d(3, PushServer.access$000(), "=================================================== onReceive " + intent);
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            PushServer.access$300(this.pushServer, PushServer.ActionType.screenOn);
            return;
        }
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            PushServer.access$300(this.pushServer, PushServer.ActionType.screenOff);
            return;
        }
        PushServer.ActionType actionType = (PushServer.ActionType)intent.getSerializableExtra("action_type");
        PushServer server = this.pushServer;
        if (actionType == null) {
            actionType = PushServer.ActionType.kick;
        }
        PushServer.access$300(server, actionType);
    }
}
