package com.taltevo.android.vendor.modual.resourcereservation.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderConfirmActivityClosure2 extends TypeToken<List<Long>> {
    final OrderConfirmActivity orderConfirmActivity;

    OrderConfirmActivityClosure2(OrderConfirmActivity orderConfirmActivity) {
        this.orderConfirmActivity = orderConfirmActivity;
    }
}
