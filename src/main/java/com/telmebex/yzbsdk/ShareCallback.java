/*
 * Keeps its YZBSdk owner; success forwards the string response to handleShareResult, whose body is
 * empty, and failures are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class ShareCallback extends MyRequestCallBack<String> {
    final YZBSdk owner;

    ShareCallback(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public void onSuccess(String o) {
        handleShareResult(o);
    }

    public void handleShareResult(String response) {
    }

    @Override
    public void onFailure(String s) {
    }
}
