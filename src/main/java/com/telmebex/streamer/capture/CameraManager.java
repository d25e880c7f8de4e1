/*
 * Owns a single android.hardware.Camera: it opens the back or front device, applies preview
 * parameters, and wires buffered preview frames back to the streamer. Parameters come either from
 * an RtmpStreamer or from stored per-camera defaults. Almost every camera call runs inside the
 * shared lock, and the cached parameters field holds the last set applied or read. Touch events
 * drive a focus state machine: a tap or long press calls focusAt, the camera reports through
 * onAutoFocus, and a Handler resets the state to idle two seconds later. Zoom requests are clamped
 * to the camera's range and ignored for the front camera.
 */
package com.telmebex.streamer.capture;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telmebex.streamer.CameraPreview;
import com.telmebex.streamer.RtmpStreamer;
import com.telmebex.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AutoFocusCallback so focusAt can pass this to camera.autoFocus and receive the result
 * in onAutoFocus.
 */
public class CameraManager implements AutoFocusCallback {
    private static final String TAG = "CameraManager";

    private static final int DEFAULT_PREVIEW_DIMENSION = 300;

    /**
     * Marks which camera is current. It chooses the preview size in applyDefaultParameters and the
     * device opened by openAndStartPreview; the switch methods flip it only after the new device
     * opens.
     */
    private boolean useFrontCamera = false;
    /**
     * Tracked locally rather than read back from the camera; toggleTorch flips it only after
     * setParameters returns.
     */
    private boolean torchOn = false;
    private Camera camera;
    /**
     * Last parameter set applied or read here. openAndStartPreview and switchCamera re-apply it,
     * and setBufferedPreviewCallback refreshes it from the camera.
     */
    private Camera.Parameters parameters;
    /**
     * Stored by applySettings even while no camera is open, so a later openAndStartPreview reuses
     * it. It is also passed as the preview callback, so RtmpStreamer implements
     * Camera.PreviewCallback.
     */
    private RtmpStreamer settings = null;
    
    private boolean touchFocusEnabled = false;
    /**
     * Last coordinates passed to onTouch; the long-press handler reuses them when it calls
     * focusAt.
     */
    private int touchX = 0;
    private int touchY = 0;

    /**
     * Guards camera calls; getCamera synchronizes on the instance instead, so it does not wait on
     * this lock.
     */
    private final Object lock = new Object(); // avoid race condition
    private FocusUiCallback focusUiCallback;
    private List<Area> focusAreas;
    private List<Area> meteringAreas;
    /**
     * Used only by applyDefaultParameters; the other open paths set 90 or the value from settings.
     */
    private int displayOrientation = 90;

    /**
     * Preview sizes applied by applyDefaultParameters for each camera; they stay 0 until
     * setPreviewConfig is called.
     */
    private int backPreviewWidth;
    private int backPreviewHeight;
    private int frontPreviewWidth;
    private int frontPreviewHeight;

    public CameraManager() {
        // Nothing in this class turns touch focus off, so onTouch always passes this check.
        touchFocusEnabled = true;
        focusState = FOCUS_IDLE;
    }

    public void setPreviewConfig(
            int backWidth, int backHeight,
            int frontWidth, int frontHeight, int displayOrientation) {
        this.backPreviewWidth = backWidth;
        this.backPreviewHeight = backHeight;
        this.frontPreviewWidth = frontWidth;
        this.frontPreviewHeight = frontHeight;
        this.displayOrientation = displayOrientation;
    }

    public void setFocusUiCallback(FocusUiCallback callback) {
        focusUiCallback = callback;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        // Does nothing when no camera is open; an IOException from the camera is printed and not
        // rethrown.
        if (camera != null) {
            synchronized (lock) {
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * Method to open a Camera object. If a camera object already exists then it will not be
     * re-opened. If the back camera cannot be opened, null is returned; if no front camera
     * can be opened, a RuntimeException is thrown.
     * 
     * @return A Camera object that is ready for use, or null if a
     *         Camera object is unavailable.
     */
    public Camera openCamera(boolean frontCamera) {
        // An already open camera is returned as is, without changing useFrontCamera and regardless
        // of frontCamera.
        if (camera == null) {
            synchronized (lock) {
                // Set before opening, so useFrontCamera records the request even when the open
                // then fails.
                useFrontCamera = frontCamera;

                if (!frontCamera) {
                    try {
                        // Camera.open() with no id opens the first back-facing camera and returns
                        // null when there is none, which reaches the null log below.
                        camera = Camera.open();
                        
                        // rotate the preview by 90 degrees
                        if (camera != null) {
                            // The back camera gets a fixed 90 degrees here, not
                            // displayOrientation.
                            camera.setDisplayOrientation(90);
                        }
                    } catch (Exception e) {
                        Log.error("StreamDebug", "catch exception: failed to open camera");
                        return null;
                    }
                } else {
                    // A missing front camera and a failed open both make openFrontCamera return
                    // false, and both end in this exception.
                    if (!openFrontCamera()) {
                        throw new RuntimeException("Device doesn't have a front camera");
                    }
                }
            }
        }

        if (camera == null) {
            Log.error("StreamDebug", "camera was null, failed to open camera");
        }

        return camera;
    }

    /**
     * Opens the first camera whose facing is front, so it returns true only when such a camera
     * exists and opens; on failure camera keeps its earlier value.
     */
    private boolean openFrontCamera() {
        boolean bFoundFront = false;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                } catch (Exception e) {
                    Log.error(TAG, "failed to open camera");
                    return false;
                }
                bFoundFront = true;

                camera.setDisplayOrientation(90);

                break;
            }
        }

        return bFoundFront;
    }

    private void openCameraById(int id) {
        try {
            // A failure is only logged; camera keeps its earlier value.
            camera = Camera.open(id);
        } catch (Exception e) {
            Log.error(TAG, "failed to open camera");
        }
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when the device reports none.
     */
    public int findFrontCameraId() {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    public void openAndStartPreview(SurfaceHolder holder) throws IOException {
        // Releasing first frees the device, because a camera that is still held cannot be opened
        // again.
        release();
        synchronized (lock) {
            try {
                if (useFrontCamera == false) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(findFrontCameraId());
                }
            } catch (Exception e) {
                // Any open failure is logged, and the method returns without setting parameters or
                // starting the preview.
                Log.error(TAG, "failed to open camera");
                return;
            }
        }

        // With settings, the streamer's size and a five-buffer frame callback are applied. Without
        // them, the stored defaults are used and no frame callback is set.
        if (settings != null) {
            applySettings(settings);
            setBufferedPreviewCallback(settings);
        } else {
            applyDefaultParameters();
        }

        synchronized (lock) {
            if (settings != null) {
                // The configured displayOrientation is applied, as in applySettings.
                camera.setDisplayOrientation(displayOrientation);
            }
            // Re-applies the cached parameters; after setBufferedPreviewCallback this is the set
            // just read back from the camera.
            if (parameters != null) {
                camera.setParameters(parameters);
            }
            // The surface has to be attached before startPreview, which is why this order holds.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    /**
     * Requires a front camera and non-null settings, which are dereferenced below. It opens the
     * opposite of the current camera and flips useFrontCamera only after the open succeeds. E.g.
     * with front id 1 and the back camera current, Camera.open(1) runs and useFrontCamera becomes
     * true.
     */
    public void switchCamera(final CameraPreview preview) throws IOException {
        int id = findFrontCameraId();
        if (id < 0) {
            return;
        }

        release();
        synchronized (lock) {
            try {
                if (useFrontCamera) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(id);
                }
            } catch (Exception e) {
                Log.error(TAG, "failed to open camera");
                return;
            }
        }

        useFrontCamera = !useFrontCamera;
        applySettings(settings);
        setBufferedPreviewCallback(settings);
        synchronized (lock) {
            camera.setDisplayOrientation(displayOrientation);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        }
    }

    /**
     * Performs the same switch as switchCamera, but uses the stored defaults and registers no
     * frame callback.
     */
    public void switchCameraWithDefaults(final CameraPreview preview) throws IOException {
        int id = findFrontCameraId();
        if (id < 0) {
            return;
        }

        release();
        synchronized (lock) {
            try {
                if (useFrontCamera) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(id);
                }
            } catch (Exception e) {
                Log.error(TAG, "failed to open camera");
                return;
            }
        }

        // The flip must come before applyDefaultParameters, which picks the front or back preview
        // size from useFrontCamera.
        useFrontCamera = !useFrontCamera;
        applyDefaultParameters();
        synchronized (lock) {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        }
    }

    /**
     * Returns silently when no camera is open. An exception from setParameters propagates and
     * leaves torchOn unchanged, so the flag still matches the last mode the camera accepted.
     */
    public void toggleTorch() throws Exception {
        if (camera == null) {
            return;
        }

        synchronized (lock) {
            Camera.Parameters p = camera.getParameters();
            if (torchOn == false) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(p);
            torchOn = !torchOn;
        }
    }

    public boolean isFrontCamera() {
        return useFrontCamera;
    }

    /**
     * Opens the camera as a side effect if none is open and leaves it open. If one is already
     * open, its sizes are returned whatever frontCamera says; an empty list means the open failed.
     */
    public List<Size> getPreviewSizes(boolean frontCamera) {
        List<Size> sizeList = new ArrayList<Size>();

        if (openCamera(frontCamera) == null) {
            return sizeList;
        }

        if (camera != null) {
            synchronized (lock) {
                List<Size> psList = camera.getParameters().getSupportedPreviewSizes();
                for (Size aPsList : psList) {
                    // Keeps sizes of at least 320x240 in both dimensions: 640x480 stays, while
                    // 176x144 and 320x180 are dropped.
                    if (aPsList.width >= 320 && aPsList.height >= 240) {
                        sizeList.add(aPsList);
                    }
                }
            }
        }

        return sizeList;
    }

    @SuppressLint("NewApi")
    public void applyDefaultParameters() {
        if (camera == null) {
            return;
        }

        synchronized (lock) {
            try {
                camera.setDisplayOrientation(displayOrientation);

                Camera.Parameters p = camera.getParameters();
                // Skipped when the camera reports no preview size, leaving both the camera and the
                // cache untouched.
                if (p.getPreviewSize() != null) {
                    int previewWidth = useFrontCamera ? frontPreviewWidth : backPreviewWidth;
                    int previewHeight = useFrontCamera ? frontPreviewHeight : backPreviewHeight;

                    p.setPreviewSize(previewWidth, previewHeight);
                    p.setRecordingHint(true);
                    chooseFocusMode(p);

                    p.setPreviewFormat(ImageFormat.NV21);
                    camera.setParameters(p);

                    parameters = p;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public void applySettings(RtmpStreamer settings) {
        this.settings = settings;

        if (camera == null) {
            return;
        }

        synchronized (lock) {
            try {
                camera.setDisplayOrientation(displayOrientation);

                Camera.Parameters p = camera.getParameters();
                if (p.getPreviewSize() != null) {
                    p.setPreviewSize(settings.getCameraWidth(), settings.getCameraHeight());
                    p.setRecordingHint(true);
                    chooseFocusMode(p);

                    p.setPreviewFormat(ImageFormat.NV21);
                    // Read from p, so this is the format the frames will arrive in: YV12 gives 1,
                    // anything else gives 0.
                    int imageFormat = p.getPreviewFormat();
                    switch (imageFormat) {
                        case ImageFormat.YV12:
                            settings.setColorFormat(1);
                            break;
                        default:
                            settings.setColorFormat(0);
                            break;
                    }
                    Log.debug("StreamDebug", String.format("Preview format id: %d", p.getPreviewFormat()));
                    camera.setParameters(p);

                    parameters = p;
                    Log.debug("StreamDebug", String.format("Camera parameters: %dx%d at %d fps",
                            settings.getCameraWidth(), settings.getCameraHeight(), settings.getFrameRate()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startPreview() {
        // Exceptions are printed and swallowed, and nothing happens with no camera; stopPreview
        // below behaves the same.
        if (camera != null) {
            synchronized (lock) {
                try {
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            synchronized (lock) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void release() {
        // Detaches the buffered callback before release. If any step throws, the error is logged
        // and camera is not set to null.
        if (camera != null) {
            synchronized (lock) {
                try {
                    Log.debug("StreamDebug", String.format("releasing camera"));
                    camera.stopPreview();
                    camera.setPreviewCallbackWithBuffer(null);
                    camera.release();
                    camera = null;
                    Log.debug("StreamDebug", String.format("done releasing camera"));
                } catch (Exception e) {
                    Log.error(TAG, "Failed to release camera, error msg: " + e.getMessage());
                }
            }
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback cb) {
        // Unlike the other camera calls, this one does not take the lock.
        if (camera != null) {
            camera.setPreviewCallback(cb);
        }
    }

    public void setBufferedPreviewCallback(Camera.PreviewCallback cb) {
        // Sizes each buffer from the current preview size and format, and queues five of them
        // before registering cb. E.g. 640x480 NV21 at 12 bits per pixel needs 640*480*12/8 =
        // 460800 bytes per buffer. A null cb unregisters without adding buffers.
        if (camera != null) {
            synchronized (lock) {
                if (cb != null) {
                    // Overwrites the cached parameters with the camera's current set, which the
                    // callers then re-apply.
                    parameters = camera.getParameters();
                    final int bufferSize = (parameters.getPreviewSize().width *
                            parameters.getPreviewSize().height *
                            ImageFormat.getBitsPerPixel(parameters.getPreviewFormat())) / 8;
                    // With setPreviewCallbackWithBuffer a frame is delivered only into a queued
                    // buffer. The callback must hand each buffer back through addCallbackBuffer,
                    // or frames stop after five.
                    for (int i = 0; i < 5; ++i) {
                        camera.addCallbackBuffer(new byte[bufferSize]);
                    }
                    camera.setPreviewCallbackWithBuffer(cb);
                } else {
                    camera.setPreviewCallbackWithBuffer(null);
                }
            }
        }
    }

    public void addCallbackBuffer(byte[] data) {
        // Returns a processed frame buffer to the camera's queue; it is ignored when no camera is
        // open.
        if (camera != null) {
            synchronized (lock) {
                camera.addCallbackBuffer(data);
            }
        }
    }

    public void cancelReset() {
        // Removes a pending two-second reset, so the current focus state and areas stay until the
        // next touch or focus result.
        focusHandler.removeMessages(MSG_RESET_FOCUS);
    }

    /**
     * Picks the first supported mode in order: continuous picture for the listed models, then
     * continuous video, auto, fixed. If none match, the mode in p is left as it was.
     */
    private void chooseFocusMode(Camera.Parameters p) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            List<String> focusModes = p.getSupportedFocusModes();
            if (focusModes != null) {
                Log.info("StreamDebug", Build.MODEL);
                // These models take continuous picture focus when they support it; all other
                // models go straight to continuous video.
                if ((Build.MODEL.startsWith("GT-I950")
                        || Build.MODEL.endsWith("SCH-I959")
                        || Build.MODEL.endsWith("MEIZU MX3"))
                        && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }
        } else {
            List<String> flashModes = p.getSupportedFocusModes();
            if (flashModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (flashModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (flashModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            }
        }
    }

    //------focus------
    public static final int FOCUS_DISABLED2 = -1;
    /**
     * IDLE follows a reset, ACTIVE lasts while autoFocus runs, and SUCCESS or FAILED holds after
     * onAutoFocus until the reset fires.
     */
    public static final int FOCUS_IDLE = 0;
    public static final int FOCUS_ACTIVE = 1;
    public static final int FOCUS_SUCCESS = 2;
    public static final int FOCUS_FAILED = 3;
    /**
     * Delay from an autoFocus result to the reset back to IDLE.
     */
    private static final int RESET_DELAY_MS = 2000;
    private static final int MSG_RESET_FOCUS = 0;
    private static final int MSG_TOUCH = 1;
    /**
     * A touch held this long without lifting or moving more than 50 px becomes a long press.
     */
    private static final int LONG_PRESS_DELAY_MS = 1500;
    /**
     * These gesture fields are static, so all CameraManager instances share one touch state.
     */
    private static boolean touchMoved = false;
    private static boolean longPressed = false;
    private static MotionEvent touchDownEvent = null;
    private static float touchDownX = 0;
    private static float touchDownY = 0;

    /**
     * Written by focusAt, onAutoFocus and resetFocus; read by onTouch to decide whether a touch
     * cancels focus.
     */
    private int focusState;
    /**
     * Times of the last two ACTION_UP events, used to drop a second tap within 1000 ms.
     */
    private long previousTapTime = 0;
    private long lastTapTime = 0;

    /**
     * Called after each focusState change so the UI can redraw; it runs on whichever thread made
     * the change.
     */
    public interface FocusUiCallback {
        void onFocusUpdate();
    }

    /**
     * True when the camera lists at least one focus mode; no camera or a parameter error yields
     * false.
     */
    private boolean supportsFocus() {
        boolean bFocus = false;

        if (camera == null) {
            return bFocus;
        }

        synchronized (lock) {
            try {
                Camera.Parameters p = camera.getParameters();
                List<String> focusModes = p.getSupportedFocusModes();
                if (focusModes != null) {
                    bFocus = focusModes.size() > 0;
                }
            } catch (Exception e) {
                Log.error(TAG, "failed to get camera parameters");
            }
        }

        return bFocus;
    }

    /**
     * Clears the camera's focus areas and drops the cached area lists so focusAt builds new ones.
     * It then returns to IDLE, notifies the UI and cancels any pending reset so the reset does not
     * run twice.
     */
    private void resetFocus() {
        setFocusAreas((List<Area>) null);
        focusAreas = null;
        meteringAreas = null;
        focusState = FOCUS_IDLE;
        if (focusUiCallback != null) {
            Log.debug("FocusDebug", "update focus ui in cancelAutoFocus, state: " + focusState);
            focusUiCallback.onFocusUpdate();
        }
        focusHandler.removeMessages(MSG_RESET_FOCUS);
    }

    @SuppressLint("NewApi")
    private void setFocusAreas(List<Area> focusAreas) {
        if (camera == null) {
            return;
        }

        synchronized (lock) {
            try {
                Camera.Parameters p = camera.getParameters();
                if (p != null) {
                    p.setFocusAreas(focusAreas);
                    chooseFocusMode(p);
                    camera.setParameters(p);
                }
            } catch (RuntimeException e) {
                Log.error(TAG, e.getMessage());
            }
        }
    }

    public int getFocusState() {
        return focusState;
    }

    public List<Area> getFocusAreas() {
        return focusAreas;
    }

    /**
     * A multi-finger event cancels a pending long press, and a second ACTION_UP within 1000 ms of
     * the last is dropped. Any touch while focus is ACTIVE outside a long press cancels the focus.
     * Otherwise DOWN arms the long-press timer, UP without movement focuses at the tap, and a move
     * beyond 50 px cancels both.
     */
    public void onTouch(int x, int y, MotionEvent event) {
        touchX = x;
        touchY = y;
        if (event.getPointerCount() > 1) {
            focusHandler.removeMessages(MSG_TOUCH);
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The timestamp is updated before the check. With taps at 0, 800 and 2000 ms, the
            // second is dropped (800 ms) and the third passes (1200 ms).
            previousTapTime = lastTapTime;
            lastTapTime = System.currentTimeMillis();
            if (lastTapTime - previousTapTime < 1000) {
                return;
            }
        }

        if (!touchFocusEnabled || focusState == FOCUS_DISABLED2 || !supportsFocus()) {
            return;
        }

        // While focusing, the touch cancels the focus instead of starting a new one. touchMoved is
        // set so the coming UP does not refocus.
        if (focusState == FOCUS_ACTIVE && !longPressed) {
            touchMoved = true;
            resetFocus();
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                longPressed = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // A copy is kept because the passed event may be reused after this call; the
                // long-press handler focuses with it.
                touchDownEvent = MotionEvent.obtain(event);
                focusHandler.sendEmptyMessageDelayed(MSG_TOUCH, LONG_PRESS_DELAY_MS);
                break;
            case MotionEvent.ACTION_UP:
                focusHandler.removeMessages(MSG_TOUCH);
                if (!touchMoved && !longPressed) {
                    focusAt(x, y, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // E.g. down at (100,100) and a move to (160,110): 60 > 50 on x, so the gesture
                // counts as moved.
                boolean touchSlopXOut = Math.abs(moveX - touchDownX) > 50.0F;
                boolean touchSlopYOut = Math.abs(moveY - touchDownY) > 50.0F;
                if (touchSlopXOut || touchSlopYOut) {
                    if (!touchMoved) {
                        touchMoved = true;
                        resetFocus();
                        focusHandler.removeMessages(MSG_TOUCH);
                    }
                    break;
                }
                break;
            // Any other single-pointer action, such as ACTION_CANCEL, focuses immediately.
            default:
                focusAt(x, y, event);
                break;
        }
    }

    @SuppressLint("NewApi")
    public void focusAt(int x, int y, MotionEvent event) {
        if (useFrontCamera || camera == null) { // do nothing for front camera
            return;
        }

        synchronized (lock) {
            camera.cancelAutoFocus();
            Camera.Parameters p = camera.getParameters();

            // auto focus mode required to add focus areas
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        
            // set focus area
            int focusPosX = Math.round(event.getX());
            // The area centre comes from the event, while x and y become the area's width and
            // height in computeFocusArea.
            int focusPosY = Math.round(event.getY());

            if (p.getMaxNumFocusAreas() > 0) {
                // Lists are created once and reused; each call rewrites the rect of element 0 in
                // place.
                if (focusAreas == null) {
                    focusAreas = new ArrayList<Area>();
                    focusAreas.add(new Area(new Rect(), 1000));
                }
                // getPreviewSize2 takes lock again, which works because synchronized blocks are
                // reentrant for the holding thread.
                computeFocusArea(x, y, 1, focusPosX, focusPosY, getPreviewSize2().width,
                        getPreviewSize2().height, focusAreas.get(0).rect);
                p.setFocusAreas(focusAreas);
            }

            // set metering area
            if (p.getMaxNumMeteringAreas() > 0) {
                if (meteringAreas == null) {
                    meteringAreas = new ArrayList<Area>();
                    meteringAreas.add(new Area(new Rect(), 1000));
                }
                // The metering area is 20 px wider and taller than the focus area.
                computeFocusArea(x + 20, y + 20, 1, focusPosX, focusPosY, getPreviewSize2().width,
                        getPreviewSize2().height, meteringAreas.get(0).rect);
                p.setMeteringAreas(meteringAreas);
            }

            try {
                Log.debug("FocusDebug", "on touch, set focus");
                camera.setParameters(p);
                camera.autoFocus(this);
                focusState = FOCUS_ACTIVE;
                if (focusUiCallback != null) {
                    Log.debug("FocusDebug", "update focus ui in focusEvent, state: " + focusState);
                    focusUiCallback.onFocusUpdate();
                }
                // Clears a reset queued by an earlier result, so that reset cannot return the new
                // focus to IDLE during the sweep.
                focusHandler.removeMessages(MSG_RESET_FOCUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //------end focus------
    
    //------zoom------
    private int zoom = 0; // {0, ... camera.getParameters().getMaxZoom()}
    
    /**
     * Read fresh from the camera; returns 0 when no camera is open or the parameters cannot be
     * read, as getMaxZoom2 does.
     */
    public int getZoom2() {
        int zoom = 0;
        if (camera != null) {
            synchronized (lock) {
                try {
                    zoom = camera.getParameters().getZoom();
                } catch (Exception e) {
                    Log.error(TAG, "Failed to get camera parameters");
                }
            }
        }
        return zoom;
    }
    
    public int getMaxZoom2() {
        int maxZoom = 0;
        if (camera != null) {
            synchronized (lock) {
                try {
                    maxZoom = camera.getParameters().getMaxZoom();
                } catch (Exception e) {
                    Log.error(TAG, "Failed to get camera parameters");
                }
            }
        }
        return maxZoom;
    }
    
    /**
     * Clamps the request to 0..getMaxZoom and stores it in zoom: with a maximum of 30, 45 becomes
     * 30 and -3 becomes 0. The zoom is set only when supported, but setParameters is called either
     * way.
     */
    public void setZoom(int zoom) {
        if (useFrontCamera || camera == null) { // do nothing for front camera
            return;
        }

        synchronized (lock) {
            Camera.Parameters p = camera.getParameters();
            int maxZoom = p.getMaxZoom();
            this.zoom = zoom;
    
            if (this.zoom < 0) {
                this.zoom = 0;
            } else if (this.zoom > maxZoom) {
                this.zoom = maxZoom;
            }
    
            if (p.isZoomSupported()) {
                p.setZoom(this.zoom);
            }
            
            try {
                Log.debug("StreamDebug", "on touch, zoom");
                camera.setParameters(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when no camera is open; focusAt calls it only after checking camera.
     */
    public Size getPreviewSize2() {
        Size previewSize = null;
        if (camera != null) {
            synchronized (lock) {
                previewSize = camera.getParameters().getPreviewSize();
            }
        }
        return previewSize;
    }
    //------end zoom------

    private Matrix matrix = new Matrix();
    /**
     * Builds an area of touchWidth x touchHeight scaled by areaMultiple, centred on (x, y) and
     * kept inside the preview, then maps it through matrix into rect. E.g. size 100x80 at (50,40)
     * in 640x480 gives left clamp(0,0,540)=0, top 0, right clamp(100,100,640)=100, bottom 80.
     */
    private void computeFocusArea(int touchWidth, int touchHeight, float areaMultiple,
                                         int x, int y, int previewWidth, int previewHeight,
                                         Rect rect) {
        // calculate focus range
        int areaWidth = (int)(touchWidth * areaMultiple);
        int areaHeight = (int)(touchHeight * areaMultiple);
        // Left and top are capped at preview minus size, and right and bottom are floored at the
        // size, so an area near an edge keeps its extent. Centre 630 with width 100 in 640 gives
        // left 540 and right 640.
        int left = clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        int right = clamp(x + areaWidth / 2, areaWidth, previewWidth);
        int bottom = clamp(y + areaHeight / 2, areaHeight, previewHeight);

        RectF rectF = new RectF(left, top, right, bottom);

        // mapRect transforms the area with matrix from preview pixels into the camera's
        // -1000..1000 space before the range clamp.
        matrix.setScale(2000f / previewWidth, 2000f / previewHeight);
        matrix.postTranslate(-1000f, -1000f);
        matrix.mapRect(rectF);
        rectFToRect(rectF, rect);

        // keep the area within the camera's -1000..1000 coordinate range
        if (rect.left < -1000) {
            rect.left = -1000;
        }
        if (rect.left > 1000) {
            rect.left = 1000;
        }
        if (rect.right < -1000) {
            rect.right = -1000;
        }
        if (rect.right > 1000) {
            rect.right = 1000;
        }
        if (rect.top < -1000) {
            rect.top = -1000;
        }
        if (rect.top > 1000) {
            rect.top = 1000;
        }
        if (rect.bottom < -1000) {
            rect.bottom = -1000;
        }
        if (rect.bottom > 1000) {
            rect.bottom = 1000;
        }
    }

    /**
     * Math.round rounds half up, so 10.5 becomes 11 and -10.5 becomes -10.
     */
    private void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Tests max first, so when min exceeds max a larger x yields max: clamp(5, 10, 3) gives 3.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (focusState != CameraManager.FOCUS_ACTIVE) {
            return;
        }
        
        if (success) {
            focusState = FOCUS_SUCCESS;
        } else {
            focusState = FOCUS_FAILED;
        }

        if (focusUiCallback != null) {
            Log.debug("FocusDebug", "update focus ui in onAutoFocus, state: " + focusState);
            focusUiCallback.onFocusUpdate();
        }
        focusHandler.sendEmptyMessageDelayed(MSG_RESET_FOCUS, RESET_DELAY_MS);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing CameraManager, so
     * construction needs a thread with a Looper, and messages run on it.
     */
    private Handler focusHandler = new FocusHandler();

    private class FocusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_FOCUS) {
                resetFocus();
            } else if (msg.what == MSG_TOUCH) {
                // long press: focus at the position of the initial touch
                touchDownEvent.setAction(MotionEvent.ACTION_UP);
                // Setting longPressed lets later touches past the ACTIVE check in onTouch, so
                // lifting the finger neither cancels nor repeats this focus.
                longPressed = true;
                resetFocus();
                focusAt(touchX, touchY, touchDownEvent);
            }
        }
    }
}
