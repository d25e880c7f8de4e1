/*
 * Drives a live broadcast from the device camera through an RTMP streamer. openCamera checks that
 * MediaCodec exists, opens the rear camera and picks preview sizes, either from a
 * shared-preferences cache or by probing the cameras; it then builds the streamer on a background
 * AsyncTask. startLive asks the API for a live URL, and LiveStartCallback hands that URL to the
 * streamer and starts it. Streamer and network events come back through StreamerEventHandler and
 * NetStateHandler, which read and write this object's package-private fields (state, started,
 * stopped, streamer). They report numeric codes to the app through notifyState and notifyError.
 */
package com.telmebex.yzbsdk;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.AsyncTask;

import com.telmebex.apihelper.ApiHelper;
import com.telmebex.streamer.RtmpStreamer;
import com.telmebex.streamer.CameraPreview;
import com.telmebex.streamer.capture.CameraManager;
import com.telmebex.streamer.listener.ErrorListener;
import com.telmebex.util.Log2;
import com.telmebex.util.SharedPrefsCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage and control live stream.
 */
public class LiveStreamer {
    /**
     * Log tag, shared with the callback classes in this package.
     */
    static final String TAG = LiveStreamer.class.getSimpleName();
    private static final int VIDEO_WIDTH = 360;// 推流的宽高
    private static final int VIDEO_HEIGHT = 640;
    /**
     * Passed as the frame rate to cameraHelper.setPreviewConfig. The frameRate field starts from
     * it, and StreamerStartTask passes that field to setReconnectDelay.
     */
    private static final int DEFAULT_FRAME_RATE = 90;
    /**
     * Bitrate range copied into setBitrateRange when StreamerStartTask builds the streamer, so
     * setBufferSizes only has an effect if called before that task runs.
     */
    int bufferLow = 300;
    int bufferStart = 300;
    int bufferMax = 900;
    int frameRate = DEFAULT_FRAME_RATE;
    /**
     * Both values are filled from the live-start reply by LiveStartCallback; liveUrl is null until
     * that reply arrives.
     */
    String videoId;
    String liveUrl;
    private String extra = "";
    /**
     * Per-camera preview sizes set by configureResolutions from the cache or a probe; a size stays
     * 0 when none was cached and no probed size fits.
     */
    int frontWidth;
    int frontHeight;
    int rearWidth;
    int rearHeight;
    /**
     * Last event number from the streamer, written by StreamerEventHandler after each event.
     * onResume and onPause compare it with 5 and 3, and NetStateHandler compares it with 3 and 7.
     */
    int state;
    /**
     * stopLive sets stopped, and the automatic restarts in StreamerEventHandler and
     * NetStateHandler are skipped while it is true. started is set when NetStateHandler sees
     * status 9 or 100, and cleared by stopLive and by the disconnect and failure statuses.
     */
    boolean stopped = false;
    boolean started = false;
    /**
     * Set when NetStateHandler first sees status 102, so state 11 is reported only once.
     */
    boolean reconnecting = false;

    Context context;
    RtmpStreamer streamer;
    /**
     * Created with this object and attached to the new streamer by StreamerStartTask.
     */
    RtmpStreamer.StateListener streamerEvent = new StreamerEventHandler(this);
    ErrorListener netStateEvent = new NetStateHandler(this);
    List<Camera.Size> frontSizes;
    List<Camera.Size> rearSizes;
    CameraManager cameraHelper;
    CameraPreview preview;

    /**
     * Needed before openCamera and startLive, since configureResolutions, ApiHelper and the
     * streamer's init all use this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getVid() {
        return videoId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getFrontWidth() {
        return frontWidth;
    }

    public int getFrontHeight() {
        return frontHeight;
    }

    public int getRearWidth() {
        return rearWidth;
    }

    public int getRearHeight() {
        return rearHeight;
    }

    public void setBufferSizes(int low, int start, int max) {
        bufferLow = low;
        bufferStart = start;
        bufferMax = max;
    }

    private LiveCallbacks.StateListener stateCallback;
    private LiveCallbacks.ErrorListener errorCallback;
    private LiveCallbacks.InfoListener infoCallback;

    public void setStateCallback(LiveCallbacks.StateListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setErrorCallback(LiveCallbacks.ErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setInfoCallback(LiveCallbacks.InfoListener infoCallback) {
        this.infoCallback = infoCallback;
    }

    public void setPreview(CameraPreview preview) {
        this.preview = preview;
    }

    /**
     * Steps run in order: the MediaCodec presence check (error 104 if absent), then opening the
     * camera and setting up resolutions (error 105 on either failure), then the background
     * streamer build. Any failure returns before the streamer task starts.
     */
    public void openCamera() {
        try {
            Class.forName("android.media.MediaCodec");
        } catch (ClassNotFoundException e) {
            Log2.error(TAG, "NoClassDefFoundError: android.media.MediaCodec");
            notifyError(104);
            return;
        }
        cameraHelper = new CameraManager();
        // false selects the rear camera, matching the rear sizes probed with
        // getPreviewSizes(false) in configureResolutions.
        if (cameraHelper.openCamera(false) == null) {
            Log2.error(TAG, "Failed to open camera");
            notifyError(105);
            return;
        } else {
            if (!configureResolutions()) {
                Log2.error(TAG, "Failed to open camera");
                notifyError(105);
                return;
            }
        }
        startStreamerTask();
    }

    public void onCreate() {
    }

    /**
     * Does nothing until StreamerStartTask has assigned the streamer.
     */
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera(preview);
        }
    }

    /**
     * Exceptions from toggling the torch are logged and swallowed rather than thrown to the
     * caller.
     */
    public void switchFlashlight() {
        try {
            if (cameraHelper != null) {
                cameraHelper.toggleTorch();
            }
        } catch (Exception e) {
            Log2.error(TAG, "Failed to switch flashlight of camera");
        }
    }

    /**
     * Restarts only when the last streamer event was 5, resetting the streamer first in the same
     * way StreamerEventHandler does.
     */
    public void onResume() {
        if (state == 5 && streamer != null) {
            streamer.reset();
            streamer.requestStart();
        }
    }

    /**
     * Streaming stops at once only while the last event is 3 and no stop was requested. The camera
     * preview is stopped in every case where a camera helper exists.
     */
    public void onPause() {
        if (state == 3 && !stopped && streamer != null) {
            streamer.stopStreamingNow();
        }
        if (cameraHelper != null) {
            cameraHelper.stopPreview();
        }
    }

    public void onStop() {
    }

    /**
     * Frees the camera and removes the preview's surface callback; the streamer is not touched
     * here.
     */
    public void release() {
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        if (preview != null) {
            preview.getHolder().removeCallback(preview);
        }
    }

    public boolean isValid(String appKey) {

        return true;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only sends the live-start request and returns true at once; the outcome arrives later
     * through LiveStartCallback.
     */
    public boolean startLive(String appKey, String appSecret, String appUserId) {
        requestLiveStart(appKey, appSecret, appUserId);
        return true;
    }

    /**
     * The flags are set before the streamer service stops, so events raised during the stop do not
     * trigger a restart. The server is then told to stop the given video.
     */
    public void stopLive(String appKey, String appSecret, String appUserId, String videoId) {
        started = false;
        stopped = true;
        if (streamer != null) {
            streamer.setRecordingFlag(true);
            streamer.stopService();
        }
        requestLiveStop(appKey, appSecret, appUserId, videoId);
    }

    /**
     * Wires the preview when setPreview was called after StreamerStartTask finished, because the
     * task only configures a preview that already exists.
     */
    public void attachPreview() {
        if (streamer != null && preview != null) {
            preview.configure(cameraHelper, streamer);
        }
    }

    public void resetStreamer() {
        if (streamer != null) {
            streamer.pauseService();
        }
    }

    private void requestLiveStart(String appKey, String appSecret, String appUserId) {
        // extra is the empty string unless setExtra was called.
        ApiHelper.getInstance(context).sdkLiveStart(appUserId, appKey, appSecret, extra, false, new LiveStartCallback(this));
    }

    private void requestLiveStop(String appKey, String appSecret, String appUserId, String appliveid) {
        ApiHelper.getInstance(context).sdkLiveStop(appUserId, appKey, appSecret, appliveid, new LiveStopCallback(this));
    }

    // Prefers the widest 16:9 size between 320 and 1280 wide, else the widest size in that range.
    private Camera.Size selectBestSize(List<Size> sizes) {
        Size select = null;
        for (Size size : sizes) {
            float ratio = (float) size.width / size.height;
            // For example, 1280x720 gives about 1.7778 and qualifies, but 1920x1080 is rejected
            // for being wider than 1280. 640x480 gives 1.333 and only counts in the fallback pass.
            if (Math.abs(ratio - 1.7778f) <= 0.01F) {
                if (size.width >= 320 && size.width <= 1280) {
                    // The first match seeds select so the width comparison has a value to compare.
                    // Only a strictly wider size replaces it, so among equal widths the earlier
                    // size wins.
                    if (select == null) {
                        select = size;
                    }
                    if (size.width > select.width) {
                        select = size;
                    }
                }
            }
        }

        // The fallback pass ignores aspect ratio. It returns null when no size is 320 to 1280
        // wide, and callers then keep their earlier width and height.
        if (select == null) {
            for (Size size : sizes) {
                if (size.width >= 320 && size.width <= 1280) {
                    if (select == null) {
                        select = size;
                    }
                    if (size.width > select.width) {
                        select = size;
                    }
                }
            }
        }
        return select;
    }

    // Uses the cached camera sizes; probes the cameras when nothing is cached yet.
    private boolean configureResolutions() {
        boolean supported = false;
        SharedPrefsCache sCache = SharedPrefsCache.getInstance(context.getApplicationContext());
        rearWidth = sCache.getInt("camera_rear_width", 0);
        rearHeight = sCache.getInt("camera_rear_height", 0);
        frontWidth = sCache.getInt("camera_front_width", 0);
        frontHeight = sCache.getInt("camera_front_height", 0);
        List<Map<String, String>> rearSizeMap = sCache.getMapList("camera_rear_resolution");
        List<Map<String, String>> frontSizeMap = sCache.getMapList("camera_front_resolution");
        // toSizeList builds Camera.Size objects from the camera opened in openCamera. The front
        // list is converted along with the rear list, even if it is empty.
        if (!rearSizeMap.isEmpty()) {
            rearSizes = toSizeList(rearSizeMap);
            frontSizes = toSizeList(frontSizeMap);
        }

        // Probing happens when the rear width, height or size list is missing. The camera is
        // released before getPreviewSizes and reopened afterwards, leaving the rear camera open
        // for the streamer.
        if (rearHeight == 0 || rearWidth == 0 || rearSizeMap.isEmpty()) {
            cameraHelper.release();
            rearSizes = cameraHelper.getPreviewSizes(false);
            // An empty probe returns false, and openCamera then reports error 105.
            if (rearSizes.isEmpty()) {
                return supported;
            }
            // The full list is cached even if no size fits, so a later run still probes again
            // while the stored width or height is 0.
            sCache.putMapList("camera_rear_resolution", toResolutionMaps(rearSizes));
            Size selectedRearSize = selectBestSize(rearSizes);
            if (selectedRearSize != null) {
                rearWidth = selectedRearSize.width;
                rearHeight = selectedRearSize.height;
                sCache.putInt("camera_rear_width", rearWidth);
                sCache.putInt("camera_rear_height", rearHeight);
            }
            cameraHelper.release();
            cameraHelper.openCamera(false);
        }

        if (frontHeight == 0 || frontWidth == 0 || frontSizeMap.isEmpty()) {
            // A negative id means no front camera was found, so front probing is skipped and the
            // front width and height keep their cached or zero values.
            int frontCameraId = cameraHelper.findFrontCameraId();
            if (frontCameraId >= 0) {
                cameraHelper.release();
                // Exceptions while probing the front camera are printed and ignored, so the rear
                // setup still counts as successful.
                try {
                    frontSizes = cameraHelper.getPreviewSizes(true);
                    if (frontSizes.isEmpty()) {
                        return supported;
                    }
                    sCache.putMapList("camera_front_resolution", toResolutionMaps(frontSizes));
                    Size selectedFrontSize = selectBestSize(frontSizes);
                    if (selectedFrontSize != null) {
                        frontWidth = selectedFrontSize.width;
                        frontHeight = selectedFrontSize.height;
                        sCache.putInt("camera_front_width", frontWidth);
                        sCache.putInt("camera_front_height", frontHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraHelper.release();
                cameraHelper.openCamera(false);
            }
        }

        // Every path except an empty probe reaches this point and returns true.
        cameraHelper.setPreviewConfig(rearWidth, rearHeight, frontWidth, frontHeight, DEFAULT_FRAME_RATE);
        return true;
    }

    /**
     * Writes sizes as string maps, the form toSizeList reads back; for example, 1280x720 becomes
     * {width=1280, height=720}.
     */
    private List<Map<String, String>> toResolutionMaps(List<Size> sizes) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Size size : sizes) {
            Map<String, String> map = new HashMap<>();
            map.put("width", size.width + "");
            map.put("height", size.height + "");
            list.add(map);
        }
        return list;
    }

    /**
     * Integer.parseInt throws on a missing or non-numeric entry, and that exception propagates out
     * of openCamera.
     */
    private List<Size> toSizeList(List<Map<String, String>> listMap) {
        int size = listMap.size();
        List<Size> sizes = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Map<String, String> mapData = listMap.get(i);
            int width = Integer.parseInt(mapData.get("width"));
            int height = Integer.parseInt(mapData.get("height"));
            sizes.add(cameraHelper.getCamera().new Size(width, height));
        }

        return sizes;
    }

    /**
     * Runs on the shared thread-pool executor so openCamera returns without waiting. streamer
     * stays null until the task's doInBackground assigns it.
     */
    private void startStreamerTask() {
        new StreamerStartTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * notifyState and notifyError both drop the code when no listener is set.
     */
    void notifyState(int state) {
        if (stateCallback != null) {
            stateCallback.onState(state);
        }
    }

    void notifyError(int errcode) {
        if (errorCallback != null) {
            errorCallback.onError(errcode);
        }
    }

    /**
     * Called by LiveStartCallback after the URL is set; it turns on adaptive bitrate before
     * requesting the start.
     */
    final void restartStreamer() {
        if (streamer != null) {
            streamer.enableAdaptiveBitrate();
            streamer.requestStart();
        }
    }

}
