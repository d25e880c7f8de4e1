/*
 * Keeps its YZBSdk owner and passes a successful string response to handlePingResult, whose body
 * is empty. Failures are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class PingCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    PingCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handlePingResult(o);
    }

    public void handlePingResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
