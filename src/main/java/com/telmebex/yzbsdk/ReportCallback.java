/*
 * Keeps its YZBSdk owner and passes a successful string response to handleReportResult, which has
 * an empty body. onFailure does nothing.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class ReportCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    ReportCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handleReportResult(o);
    }

    public void handleReportResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
