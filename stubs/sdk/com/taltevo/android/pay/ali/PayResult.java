/* Stand-in for the app's Alipay result parser (pay.ali.PayResult): reads resultStatus={...} of the answer. */
package com.taltevo.android.pay.ali;

public class PayResult {
    private String resultStatus = "";

    public PayResult(String result) {
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
