/*
 * Receives RtmpStreamer state events. Events 1 to 6 are reported as the same state numbers, and
 * events 7 and 8 as errors 101 and 102. The event is then stored in the controller's state field.
 */
package com.telmebex.yzbsdk;

import com.telmebex.streamer.RtmpStreamer;
import com.telmebex.util.Log2;

class StreamerEventHandler implements RtmpStreamer.StateListener {
    final LiveStreamer controller;

    StreamerEventHandler(LiveStreamer controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(int event) {
        if (event == 1) {
            controller.notifyState(1);
        } else if (event == 2) {
            controller.notifyState(2);
        } else if (event == 3) {
            controller.notifyState(3);
        } else if (event == 4) {
            controller.notifyState(4);
        } else if (event == 5) {
            controller.notifyState(5);
            // At event 5, the streamer is reset and restarted only if a network start has been
            // seen and stopLive has not run.
            if (controller.started && !controller.stopped && controller.streamer != null) {
                controller.streamer.reset();
                controller.streamer.requestStart();
            }
        } else if (event == 6) {
            controller.notifyState(6);
        } else if (event == 7) {
            controller.notifyError(101);
        } else if (event == 8) {
            controller.notifyError(102);
        } else {
            Log2.info(LiveStreamer.TAG, "Invalid event :" + event);
        }
        // Unknown events are stored as well, and onResume, onPause and NetStateHandler compare
        // against this value.
        controller.state = event;
    }
}
