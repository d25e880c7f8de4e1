/*
 * Handles the reply to the live-stop request sent by LiveStreamer.stopLive. Success reports state
 * 10 and a request failure reports error 107. The E_VIDEO_ALREADY_STOPPED error code reports 112
 * after the base class handles it.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.VideoEntity;

class LiveStopCallback extends MyRequestCallBack<VideoEntity> {
    final LiveStreamer controller;

    LiveStopCallback(LiveStreamer controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(VideoEntity videoEntity) {
        handleStopResult(videoEntity);
    }

    public void handleStopResult(VideoEntity video) {
        controller.notifyState(10);
    }

    @Override
    public void onFailure(String s) {
        controller.notifyError(107);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        if ("E_VIDEO_ALREADY_STOPPED".equals(error)) {
            controller.notifyError(112);
        }
    }
}
