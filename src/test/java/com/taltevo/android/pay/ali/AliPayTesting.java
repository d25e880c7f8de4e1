package com.taltevo.android.pay.ali;

/**
 * Lets a test make the Alipay stand-in answer paid (9000) instead of its unpaid default (6001).
 */
public class AliPayTesting {

    public static void answer(String resultStatus) {
        AliPayUtils.sResultStatus = resultStatus;
    }

    /** Back to unpaid, with no order seen. */
    public static void reset() {
        AliPayUtils.sResultStatus = "6001";
        AliPayUtils.sLastOrderInfo = null;
    }

    public static String lastOrderInfo() {
        return AliPayUtils.sLastOrderInfo;
    }
}
