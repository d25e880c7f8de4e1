/*
 * Keeps its YZBSdk owner; a successful string response goes to handleLogResult, whose body is
 * empty, and failures are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class LogCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    LogCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handleLogResult(o);
    }

    public void handleLogResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
