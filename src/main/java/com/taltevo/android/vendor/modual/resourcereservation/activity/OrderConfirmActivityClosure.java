package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderConfirmActivityClosure extends BroadcastReceiver {
    final OrderConfirmActivity orderConfirmActivity;

    OrderConfirmActivityClosure(OrderConfirmActivity orderConfirmActivity) {
        this.orderConfirmActivity = orderConfirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReservationRecordActivity.actionActivity(orderConfirmActivity,OrderConfirmActivity.access$000(this.orderConfirmActivity));
        orderConfirmActivity.finish();
    }
}
