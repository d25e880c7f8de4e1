/*
 * Shows the camera preview on a SurfaceView and ties camera start and release to the surface
 * lifecycle. configure stores the CameraManager and RtmpStreamer, starts the preview on this
 * view's holder, then registers for surface callbacks. surfaceCreated and surfaceChanged restart
 * the preview on the live surface, and surfaceDestroyed releases the camera.
 */
package com.telmebex.streamer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telmebex.streamer.capture.CameraManager;
import com.telmebex.util.Log2;

/**
 * This class is the camera preview
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private SurfaceHolder holder;
    private RtmpStreamer streamer;
    private CameraManager controller;

    /**
     * The streamer's settings are applied to the camera before the display is attached and the
     * preview started. With a null controller only the callback is registered, and surfaceCreated
     * then skips all camera work.
     */
    public void configure(CameraManager controller, RtmpStreamer streamer) {
        this.controller = controller;
        this.streamer = streamer;
        this.holder = getHolder();
        if (controller != null) {
            controller.applySettings(streamer);
            controller.setPreviewDisplay(this.holder);
            controller.startPreview();
        }
        this.holder.addCallback(this);
    }

    /**
     * Used when the view is inflated from a layout; no camera is set up until configure is called.
     */
    public CameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CameraPreview(Context context, CameraManager controller, RtmpStreamer streamer) {
        super(context);
        configure(controller, streamer);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.controller != null) {
            this.controller.setPreviewDisplay(holder);
            this.controller.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log2.debug("StreamDebug", "CameraPreview on destroy");
        // Any exception from release is swallowed so surface teardown continues.
        try {
            this.controller.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reopens the camera and preview on every size or format change; failures are only logged,
        // leaving the view without a preview.
        if (this.holder.getSurface() != null) {
            Log2.debug(TAG, "actual width: " + getWidth() + ", actual height: " + getHeight());
            Log2.debug(TAG, "width: " + width + ", height: " + height);
            try {
                this.controller.openAndStartPreview(this.holder);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Error starting camera preview: ");
                sb.append(e.getMessage());
                Log2.debug(TAG, sb.toString());
            }
        }
    }
}
