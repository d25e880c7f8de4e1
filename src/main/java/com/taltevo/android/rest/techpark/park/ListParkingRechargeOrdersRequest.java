/*
 * Builds a request that sends a ListParkingRechargeOrdersCommand to the path that lists parking
 * recharge orders.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.parking.ListParkingRechargeOrdersCommand;
import com.taltevo.rest.parking.ListParkingRechargeOrdersRestResponse;

public class ListParkingRechargeOrdersRequest extends RestRequestBase {

    public ListParkingRechargeOrdersRequest(Context context, ListParkingRechargeOrdersCommand request) {
        super(context, request);

        setApi("/parking/listParkingRechargeOrders");
        // The listing reply has its own type, separate from the
        // CreateParkingRechargeOrderRestResponse that both order-creation requests use.
        setResponseClazz(ListParkingRechargeOrdersRestResponse.class);
    }
}
