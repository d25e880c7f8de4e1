/*
 * Callback for the watch-stop request. Success goes to handleWatchStop, whose body is empty;
 * errors only reach the base class handler, and failures are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;

class WatchStopCallback extends MyRequestCallBack<String> {
    final VideoPlayer controller;

    WatchStopCallback(VideoPlayer controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String s) {
        handleWatchStop(s);
    }

    public void handleWatchStop(String message) {
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    @Override
    public void onFailure(String s) {
    }
}
