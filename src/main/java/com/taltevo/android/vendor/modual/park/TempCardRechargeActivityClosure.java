package com.taltevo.android.vendor.modual.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TempCardRechargeActivityClosure extends BroadcastReceiver {

    final TempCardRechargeActivity activity;

    TempCardRechargeActivityClosure(TempCardRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.isFinishing()) {
            return;
        }

        TempCardRechargeActivity.access$000(activity);
    }

}
