package com.taltevo.android.pay.zuolin;

/**
 * A pay order from a web page's payment api, handed to ZLPayActivity.jsPay.
 */
public class JsZlPayCmd {
    public String orderType;
    public int jsCode;
    public String subject;
    public String body;
    public String totalFee;
    public String orderNo;
    public String signature;
    public String appKey;
    public long timestamp;
    public int randomNum;
}
