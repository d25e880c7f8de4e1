/* Stand-in for the app's Alipay wrapper over the Alipay SDK (pay.ali.AliPayUtils): no payment sheet; it answers
   the pay chooser's handler unpaid (resultStatus 6001, cancelled). Only a test may set another answer. */
package com.taltevo.android.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AliPayUtils {
    /** The message the caller's handler takes as the pay result (ZLPayActivity.SDK_PAY_FLAG). */
    private static final int SDK_PAY_FLAG = 1;
    static String sResultStatus = "6001";
    static volatile String sLastOrderInfo;

    public static void pay(Activity activity, String orderInfo, Handler handler) {
        sLastOrderInfo = orderInfo;
        Message msg = handler.obtainMessage(SDK_PAY_FLAG, "resultStatus={" + sResultStatus + "}");
        handler.sendMessage(msg);
    }
}
