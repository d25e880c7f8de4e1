/*
 * Holds six distinct integer request identifiers for parking lot, card, rate, fee and order calls,
 * as static constants in a final class.
 */
package com.taltevo.android.vendor.modual.park.constant;

public final class Constant {
    public static final int LIST_PARKING_LOTS_REQUEST_ID = 999;
    public static final int LIST_PARKING_CARDS_REQUEST_ID = 1002;
    public static final int LIST_PARKING_RECHARGE_RATES_REQUEST_ID = 1003;
    public static final int CREATE_PARKING_RECHARGE_ORDER_REQUEST_ID = 1004;
    public static final int GET_PARKING_TEMP_FEE_REQUEST_ID = 1005;
    public static final int CREATE_PARKING_TEMP_ORDER_REQUEST_ID = 1006;
}
