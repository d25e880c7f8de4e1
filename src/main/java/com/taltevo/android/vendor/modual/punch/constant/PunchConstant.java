/*
 * Groups the punch module's shared preference keys, intent extra names, request codes and limits
 * as static constants.
 */
package com.taltevo.android.vendor.modual.punch.constant;

public final class PunchConstant {

    public static final String KEY_PUNCH_LAST_TIME = "key_punch_last_time";
    public static final String KEY_PUNCH_TIME = "key_punch_time";
    /**
     * 60 × 60 × 1000 is 3,600,000 milliseconds.
     */
    public static final int ONE_HOUR = 60 * 60 * 1000;

    public static final String DATE_EXTRA = "date";

    //补打卡原因请求码
    public final static int PUNCH_EXCEPTION_REQUEST_CODE = 1;
    public static final int TEXT_MAX_LENGTH = 64;

    public static final String PUNCH_LOGS_DAY_FLAG_EXTRA = "flag";

    public static final int GET_PUNCH_NEW_EXCEPTION_REQUEST_ID = 999;
    public static final int PUNCH_CLOCK_REQUEST_ID = 1000;
}
