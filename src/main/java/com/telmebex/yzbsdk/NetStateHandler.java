/*
 * Turns numeric status codes from the streamer's ErrorListener into LiveStreamer states and
 * errors. Statuses 9 and 100 report state 7 and mark the stream started. Statuses 10 and 101
 * report state 8 only if it was started, then clear that flag. Statuses 11, 12, 13, 200, 201 and
 * 202 stop the streamer service and report an error code, and status 102 reports state 11. Codes
 * not listed are ignored.
 */
package com.telmebex.yzbsdk;

import com.telmebex.streamer.listener.ErrorListener;
import com.telmebex.util.Log2;

class NetStateHandler implements ErrorListener {
    final LiveStreamer controller;

    NetStateHandler(LiveStreamer controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int status) {
        if (status == 9) {
            controller.notifyState(7);
            controller.started = true;
            // At status 9, the last streamer event decides what happens. After event 3 the service
            // is stopped with the recording flag off. After event 7 the streamer is reset and
            // restarted, unless stopLive has run.
            if (controller.state == 3 && controller.streamer != null) {
                controller.streamer.setRecordingFlag(false);
                controller.streamer.stopService();
            }
            if (controller.state == 7 && !controller.stopped && controller.streamer != null) {
                controller.streamer.reset();
                controller.streamer.requestStart();
            }
        } else if (status == 10) {
            // The started check means a second disconnect status reports nothing until a new start
            // status arrives.
            if (controller.started) {
                controller.notifyState(8);
                controller.started = false;
            }
        } else if (status == 11) {
            controller.started = false;
            if (controller.streamer != null) {
                controller.streamer.setRecordingFlag(true);
                controller.streamer.stopService();
            }
            controller.notifyError(103);
        } else if (status == 12) {
            if (controller.streamer != null) {
                controller.streamer.setRecordingFlag(true);
                controller.streamer.stopService();
            }
            controller.notifyError(109);
        } else if (status == 13) {
            if (controller.streamer != null) {
                controller.streamer.setRecordingFlag(true);
                controller.streamer.stopService();
            }
            controller.notifyError(110);
        } else if (status == 100) {
            controller.notifyState(7);
            controller.started = true;
        } else if (status == 101) {
            if (controller.started) {
                controller.notifyState(8);
                controller.started = false;
            }
        } else if (status == 200 ||
                status == 201) {
            Log2.error("StreamDebug", "net state: failed reconnect");
            controller.started = false;
            if (controller.streamer != null) {
                controller.streamer.setRecordingFlag(true);
                controller.streamer.stopService();
            }
            controller.notifyError(103);
        } else if (status == 202) {
            controller.started = false;
            if (controller.streamer != null) {
                controller.streamer.setRecordingFlag(true);
                controller.streamer.stopService();
            }
            controller.notifyError(113);
        } else if (status == 102) {
            // Neither this handler nor LiveStreamer clears reconnecting, so state 11 is reported
            // at most once per LiveStreamer.
            if (!controller.reconnecting) {
                controller.notifyState(11);
                controller.reconnecting = true;
            }
        }
    }
}
