/*
 * Callback for a string request that keeps its YZBSdk owner. A successful response goes to
 * handleConfigResult, which has an empty body, and failures are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class ConfigCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    ConfigCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handleConfigResult(o);
    }

    public void handleConfigResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
