/* Stand-in for the WeChat SDK's pay answer (com.tencent.mm.sdk.modelpay.PayResp), read from a broadcast's extras. */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

public class PayResp {
    public int errCode;
    public String errStr;

    public PayResp(Bundle bundle) {
        if (bundle != null) {
            errCode = bundle.getInt("errCode");
            errStr = bundle.getString("errStr");
        }
    }
}
