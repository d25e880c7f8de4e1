/*
 * Builds and configures the RtmpStreamer off the main thread, then attaches the camera preview on
 * the main thread. doInBackground assigns a fresh streamer to controller.streamer and copies in
 * the controller's camera, URL, bitrate range, preview sizes and listeners before init.
 * onPostExecute wires the preview if one is set.
 */
package com.telmebex.yzbsdk;

import android.os.AsyncTask;

import com.telmebex.streamer.StreamerManager;

class StreamerStartTask extends AsyncTask {
    final LiveStreamer controller;

    StreamerStartTask(LiveStreamer controller) {
        this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        controller.streamer = StreamerManager.getInstance().create();
        controller.streamer.setCameraController(controller.cameraHelper);
        // liveUrl is null unless the live-start reply came first; LiveStartCallback sets the URL
        // again when the reply arrives.
        controller.streamer.setUrl(controller.liveUrl);
        controller.streamer.setBitrateRange(controller.bufferLow, controller.bufferStart, controller.bufferMax);
        controller.streamer.setPreviewConfig(controller.rearWidth, controller.rearHeight, controller.frontWidth, controller.frontHeight, controller.frontSizes, controller.rearSizes);
        controller.streamer.setOutputSize(360, 640);
        controller.streamer.setReconnectDelay(controller.frameRate);
        controller.streamer.setStateListener(controller.streamerEvent);
        controller.streamer.setErrorListener(controller.netStateEvent);
        controller.streamer.init(controller.context);
        return controller.streamer;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (controller.preview != null) {
            controller.preview.configure(controller.cameraHelper, controller.streamer);
        }
    }
}
