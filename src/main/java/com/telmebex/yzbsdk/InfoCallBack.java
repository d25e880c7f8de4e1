/*
 * Handles the reply to an info request. Any success notifies info 4 without reading the reply. A
 * rejected key or secret raises error 8, other errors go to the caller's callback, and transport
 * failures raise error 6.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class InfoCallBack extends MyRequestCallBack {


    final YZBSdk.ApiRequestCallBack callback;
    final YZBSdk lcssdk;

    InfoCallBack(YZBSdk lcssdk, YZBSdk.ApiRequestCallBack callBack) {
        super();
        this.lcssdk = lcssdk;
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a String, or the cast throws a ClassCastException.
        handleNotify((String)result);
    }

    public void handleNotify(String reasonInfo) {
        lcssdk.notifyInfo(4);
    }

    @Override
    public void onError(String msg) {
        if ("E_APP_INVALID_KEY_SECRET".equals(msg)) {
            lcssdk.notifyError(8);
        } else {
            callback.onError(msg);
        }
    }

    @Override
    public void onFailure(String msg) {
        lcssdk.notifyError(6);
    }
}
