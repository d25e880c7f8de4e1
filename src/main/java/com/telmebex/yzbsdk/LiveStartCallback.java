/*
 * Handles the reply to the live-start request sent by LiveStreamer.requestLiveStart. On success it
 * stores the live URL and video id on the controller, reports state 9, then gives the URL to the
 * streamer and restarts it. A request failure reports error 107, and an E_SESSION error reports
 * 111 after the base class handles it.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.LiveInfoEntity;
import com.telmebex.util.Log2;

class LiveStartCallback extends MyRequestCallBack<LiveInfoEntity> {
    final LiveStreamer controller;

    LiveStartCallback(LiveStreamer controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(LiveInfoEntity liveInfoEntity) {
        handleLiveInfo(liveInfoEntity);
    }

    public void handleLiveInfo(LiveInfoEntity liveInfo) {
        controller.liveUrl = liveInfo.getLive_url();
        controller.videoId = liveInfo.getVid();
        Log2.info(LiveStreamer.TAG, "live url: " + controller.liveUrl);
        controller.notifyState(9);
        // StreamerStartTask builds the streamer in the background, so this reply can arrive before
        // the streamer exists. In that case the URL stays in liveUrl, which the task reads when it
        // configures the streamer.
        if (controller.streamer != null) {
            controller.streamer.setUrl(controller.liveUrl);
            controller.restartStreamer();
        } else {
            Log2.error(LiveStreamer.TAG, "Streamer was null, could not to start recorder");
        }
    }

    @Override
    public void onFailure(String s) {
        Log2.error(LiveStreamer.TAG, "Failure: " + s);
        controller.notifyError(107);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        Log2.error(LiveStreamer.TAG, "Error: " + error);
        if ("E_SESSION".equals(error)) {
            controller.notifyError(111);
        }
    }
}
