/*
 * Handles the watch-start reply. It switches the view to landscape when the video is marked
 * horizontal, stores the watch id and hands the play URL to the view. API errors become player
 * error types -10002, -10004 or -10005, and any other error code becomes -10003. A request failure
 * becomes -10001; PlaybackErrorNotifier turns these into SDK codes.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.VideoEntity;

class WatchStartCallback extends MyRequestCallBack<VideoEntity> {
    final VideoPlayer controller;

    WatchStartCallback(VideoPlayer controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(VideoEntity videoEntity) {
        handleWatchInfo(videoEntity);
    }

    public void handleWatchInfo(VideoEntity entity) {
        // The VideoPlayer's videoView must already be set, because it is dereferenced here without
        // a check.
        if (1 == entity.getHorizontal()) {
            controller.videoView.setLandscape();
        }
        controller.watchId = entity.getWatchid();
        controller.videoView.setVideoPath(entity.getPlay_url());
        controller.videoView.requestFocus();
    }

    @Override
    public void onError(String s) {
        super.onError(s);
        if ("E_VIDEO_NOT_EXISTS".equals(s)) {
            controller.notifyPlayerError(-10002, 0);
        } else if ("E_APP_INVALID_KEY_SECRET".equals(s)) {
            controller.notifyPlayerError(-10004, 0);
        } else if ("E_VIDEO_VOD_NOT_CREATED".equals(s)) {
            controller.notifyPlayerError(-10005, 0);
        } else {
            controller.notifyPlayerError(-10003, 0);
        }
    }

    @Override
    public void onFailure(String s) {
        controller.notifyPlayerError(-10001, 0);
    }
}
