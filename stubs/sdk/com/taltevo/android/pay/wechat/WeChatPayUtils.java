/* Stand-in for the app's WeChat Pay wrapper over the WeChat SDK (pay.wechat.WeChatPayUtils): WeChat is not installed
   on this device unless a test says so; pay answers unpaid (errCode -2, cancelled) on the wx_pay local broadcast. */
package com.taltevo.android.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class WeChatPayUtils {
    static boolean sInstalled;
    static int sErrCode = -2;

    public static boolean isWeChatAppInstalled(Context context) {
        return sInstalled;
    }

    public static void pay(Context context, String prepayId, String partnerId, String packageValue, String appId,
                           String nonceStr, String timeStamp, String sign) {
        Bundle extras = new Bundle();
        extras.putInt("errCode", sErrCode);
        extras.putString("prepayId", prepayId);
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.wx_pay");
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
