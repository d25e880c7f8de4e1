/*
 * Runs one live stream by capturing camera preview frames and microphone samples, encoding them,
 * and handing the packets to native code that sends them to a URL. startInternal builds the
 * encoders and worker threads, opens the native stream, and only then starts capture.
 * onPreviewFrame throttles frames and copies them into frameQueue, which FrameEncodeTask drains
 * into VideoEncoder, while AudioCaptureTask feeds AudioEncoder and supplies the audio clock. The
 * sender thread starts when the first packet of the second stream arrives (or the first audio
 * packet in audio-only mode). Threads share volatile flags and atomics; lifecycle requests go to
 * StreamerService as Intents carrying numeric action codes.
 */
package com.telmebex.streamer;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.telmebex.streamer.capture.CameraManager;
import com.telmebex.streamer.exception.LibraryExpiredException;
import com.telmebex.streamer.listener.ErrorListener;
import com.telmebex.streamer.model.FrameData;
import com.telmebex.streamer.model.StreamStats;
import com.telmebex.streamer.test.AudioEncoder;
import com.telmebex.streamer.video.VideoEncoder;
import com.telmebex.util.Log2;

import java.io.ByteArrayOutputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registered with the camera as both preview callback, which feeds the encoding pipeline, and
 * picture callback, whose bytes go to the data listener.
 */
public class RtmpStreamer implements Camera.PictureCallback, Camera.PreviewCallback {
	/**
	 * Extra state names; the integers delivered to the StateListener for them come from
	 * STATE_CODES (8 to 11).
	 */
	public static final String ERROR_STREAMING_STATE = "STATE_ERROR_STREAMING";
	public static final String RECONNECTING_STATE = "STATE_RECCONNECTING";
	public static final String RECONNECTED_STATE = "STATE_RECCONNECTED";
	public static final String ERROR_RECONNECT_STATE = "STATE_ERROR_RECCONNECT";

	/**
	 * Event codes delivered through ErrorListener.onError by onNetworkStatus and
	 * reportSlowNetwork, on the same channel as the error codes below, whose values range from 1
	 * to 13.
	 */
	public static final int EVENT_CONNECTING = 100;
	public static final int EVENT_DISCONNECTED = 101;
	public static final int EVENT_RECONNECTED = 102;
	public static final int EVENT_BITRATE_LOW = 200;
	public static final int EVENT_BITRATE_HIGH = 201;
	public static final int EVENT_STOPPED_BY_SERVER = 202;

	public static final int MODE_NONE = 0;
	public static final int MODE_ZERO_ONE = 1;
	public static final int MODE_ACTIVE = MODE_ZERO_ONE;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;

	public static final String TAG = "RtmpStreamer";
	private static final int FALLBACK_PORT = 2014;
	private static final int MIN_RETRY_STEP = 10;
	/**
	 * Read by onNetworkStatus, which raises EVENT_BITRATE_LOW once retryCount exceeds this value
	 * while status 1 keeps repeating.
	 */
	private static final int MAX_RETRY_STEP = 30;
	private static final int SPARE_CODE_TWO = 2;
	public static final String LOOP_THREAD_FINISHED_EVENT = "loop_thread_finished";
	private static final int BUFFER_DEPTH_TWO = 2;
	private static int instanceCount = 0;
	/**
	 * Static, so a value set through setColorFormat on any instance is what every VideoEncoder
	 * later built by startInternal receives as its last constructor argument.
	 */
	private static int encoderLevel = 0;
	public static final int SAMPLE_RATE_22050 = 22050, SAMPLE_RATE_44100 = 44100,
			SAMPLE_RATE_96000 = 96000;
	public static final int NO_VALUE = -1;
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;
	public static final int CODE_FOUR = 4;
	public static final int CODE_FIVE = 5;
	public static final int CODE_SIX = 6;
	public static final int CODE_SEVEN = 7;
	public static final int CODE_EIGHT = 8;
	/**
	 * Codes 9 to 13 are sent through ErrorListener. 9 follows a failed native start or a broken
	 * send loop. 10 follows the first successful start after a 9. 11 is sent once retryCount
	 * exceeds 3 on a failed start. 12 covers encoder and AudioRecord failures, and 13 covers
	 * camera setup failures.
	 */
	public static final int ERROR_CODE_RECONNECT = 9;
	public static final int CODE_TEN = 10;
	public static final int ERROR_CODE_AUDIO = 11;
	public static final int ERROR_CODE_ENCODER = 12;
	public static final int ERROR_CODE_CAMERA = 13;
	public static final String READY_STATE = "STATE_READY";
	public static final String STARTING_STATE = "STATE_STARTING";
	public static final String STREAMING_STATE = "STATE_STREAMING";
	public static final String STOPPING_STATE = "STATE_STOPPING";
	public static final String STOPPED_STATE = "STATE_STOPPED";
	public static final String INVALID_STATE = "STATE_INVALID";
	public static final String LIB_EXPIRED_STATE = "STATE_LIB_EXPIRED";
	public static final String ERROR_STARTING_STATE = "STATE_ERROR_STARTING";

	/**
	 * setState unboxes the lookup result from this map, so it can only be called with one of the
	 * state strings listed here; any other string throws NullPointerException. LIB_EXPIRED_STATE
	 * is the only negative code.
	 */
	private static Map<String, Integer> STATE_CODES = new HashMap<String, Integer>();
	static {

		STATE_CODES.put(READY_STATE, 1);
		STATE_CODES.put(STARTING_STATE, 2);
		STATE_CODES.put(STREAMING_STATE, 3);
		STATE_CODES.put(STOPPING_STATE, 4);
		STATE_CODES.put(STOPPED_STATE, 5);
		STATE_CODES.put(INVALID_STATE, 6);
		STATE_CODES.put(LIB_EXPIRED_STATE, -1);
		STATE_CODES.put(ERROR_STARTING_STATE, 7);
		STATE_CODES.put(ERROR_STREAMING_STATE, 8);
		STATE_CODES.put(RECONNECTING_STATE, 9);
		STATE_CODES.put(RECONNECTED_STATE, 10);
		STATE_CODES.put(ERROR_RECONNECT_STATE, 11);
	}
	/**
	 * Static: after the first successful FfmpegNdk.initOnce, later calls and instances skip native
	 * init, so the output size passed there is the one the first initialising instance held.
	 */
	private static boolean libraryLoaded = false;
	private int cameraHeight;
	private int cameraWidth;
	private CameraManager cameraController;
	private String url;
	private String fullUrl;
	private int previewWidth;
	private int previewHeight;
	private Context context;
	private String username = null;
	private String password = null;
	private int reconnectDelay = 0;
	private int reconnectLimit = 0;
	private boolean overlayEnabled = false;
	private boolean audioMuted = false;
	private int audioSampleRate = 44100;
	private int frameRate = 22;
	/**
	 * currentFps is measured from queued frames and passed to the encoder with each bitrate
	 * change; targetFps only goes into the reported stats.
	 */
	int currentFps = 15,
			targetFps = 15;

	/**
	 * Counts frames actually accepted into frameQueue since the last start; updateCurrentFps
	 * divides it by elapsed time.
	 */
	long frameCount = 0;
	long packetCount = 0;
	private long sentAudioFrames = 0;
	private long sentVideoFrames = 0;
	private long videoFailCount = 0;
	private long audioFailCount = 0;
	private int consecutiveFailCount = 0;
	private int gopSize = 45;
	private boolean frontCamera = false;
	private Thread audioThread = null;
	private Thread senderThread = null;
	private boolean recording = false;
	/**
	 * Written by the audio thread after every read: audioTimeUs is total samples times 1,000,000
	 * divided by the sample rate, and audioWallClockMillis is the wall time of that read;
	 * onPreviewFrame combines them when useAudioClock is set.
	 */
	private AtomicLong audioTimeUs = new AtomicLong(0);
	private AtomicLong audioWallClockMillis = new AtomicLong(0);
	long FRAME_INTERVAL_MILLIS = 50L;
	long frameTimeMillis;
	long frameGapMillis;
	/**
	 * Starting one interval below zero makes the first frameGapMillis equal the first frame time
	 * plus 50.
	 */
	long lastFrameTimeMillis = -FRAME_INTERVAL_MILLIS;
	private long startTimeMillis = 0;
	private long lastPreviewTimeMillis = 0;
	private BitrateListener bitrateListener = null;
	private StateListener stateListener;
	private ByteDataListener dataListener;
	private PacketStatsListener statsListener;
	private ErrorListener errorListener;
	private AtomicBoolean adaptiveBitrateEnabled = new AtomicBoolean(false);
	/**
	 * First-packet flags that onFirstVideoFrame and onFirstAudioFrame use to start the sender
	 * thread exactly once per session; stopInternal clears them.
	 */
	private AtomicBoolean gotVideoPacket = new AtomicBoolean(false);
	private AtomicBoolean gotAudioPacket = new AtomicBoolean(false);
	private AtomicBoolean pendingSnapshot = new AtomicBoolean(false);
	/**
	 * Cross-thread flags: audioReady gates video queuing until audio has produced data, and the
	 * other three end the encode, capture and send loops when cleared.
	 */
	private volatile boolean audioReady = false;
	private volatile boolean streaming = false;
	private volatile boolean framesRunning = false;
	/**
	 * Chooses the audio clock instead of wall time since start for frame timestamps and for the
	 * fps calculation.
	 */
	private boolean useAudioClock = false;
	/**
	 * Set whenever camera-related settings change; startInternal applies camera settings only
	 * while it is true and clears it only on success, so a failed attempt is retried on the next
	 * start.
	 */
	private boolean needsCameraConfig;
	private int encoderPreset = 0;
	private String state;
	private AudioRecord audioRecord;
	private int bitRate;
	private VideoEncoder videoEncoder;
	private AudioEncoder audioEncoder;
	private int maxBitrate;
	private int minBitrate;
	private int savedBitrate;
	private int previousBitrate;
	private int retryCount = 0;
	private int lastErrorCode = -1;
	/**
	 * -1 means no index was assigned; releaseStreamer does nothing in that case.
	 */
	private int streamerIndex = -1;
	private boolean registered = false;
	private int extraDelay;
	private int outputWidth = 360;
	private int outputHeight = 640;
	private boolean audioOnly = false;

	private int lastNetworkStatus = -1;

	/**
	 * Byte size of one NV21 frame, width times height times 3/2; for 640x480 this is 921600 >> 1 =
	 * 460800. It only grows when larger frames arrive.
	 */
	private int frameBufferSize;
	/**
	 * Frames travel from the free pool (or a new allocation) into frameQueue in onPreviewFrame,
	 * then back to the free pool after encoding. The pool's capacity is one more than the queue's
	 * capacity of 20.
	 */
	BlockingQueue<FrameData> frameQueue = new LinkedBlockingDeque<FrameData>(20);
	private BlockingQueue<Runnable> runnableQueue;
	private ExecutorService executor;
	private BlockingQueue<FrameData> freeFrameQueue = new LinkedBlockingQueue<FrameData>(20 + 1);
	private List<Camera.Size> previewSizes = new ArrayList<Camera.Size>();
	private List<Camera.Size> pictureSizes = new ArrayList<Camera.Size>();

	public static int getInstanceCount() {
		return instanceCount;
	}

	/**
	 * state stays null until init calls setState, so this and the other state checks need init to
	 * have run first.
	 */
	public boolean isStopped() {

		return state.equals(STOPPED_STATE) || state.equals(STOPPING_STATE);
	}

	public void setStreamerIndex(int streamerIndex) {
		this.streamerIndex = streamerIndex;
	}

	public int getStreamerIndex() {
		return streamerIndex;
	}

	public synchronized void initNative(boolean audioOnly) {
		if (!libraryLoaded) {
			FfmpegNdk.initOnce(outputWidth, outputHeight);
			libraryLoaded = true;
		}
	}

	public void enableAdaptiveBitrate() {
		adaptiveBitrateEnabled.set(true);
	}

	public void disableAdaptiveBitrate() {
		adaptiveBitrateEnabled.set(false);
	}


	public void setCameraController(CameraManager cameraController) {
		this.cameraController = cameraController;
	}

	/**
	 * Any change to the URL or to the credentials rebuilds fullUrl, the string passed to the
	 * native start.
	 */
	public void setUrl(String url) {
		this.url = url;
		buildUrl();
	}

	/**
	 * Sets the starting bitrate and the bounds that increaseBitrate and decreaseBitrate step
	 * within.
	 */
	public void setBitrateRange(int bitrate, int minBitrate, int maxBitrate) {

		this.bitRate = bitrate;
		this.minBitrate = minBitrate;
		this.maxBitrate = maxBitrate;
	}

	/**
	 * Marks the camera for reconfiguration so the next start applies these sizes. Front-camera
	 * frames are later matched against the preview size, and back-camera frames against the camera
	 * size.
	 */
	public void setPreviewConfig(int cameraWidth, int cameraHeight, int previewWidth,
			int previewHeight, List<Camera.Size> previewSizes,
			List<Camera.Size> pictureSizes) {
		this.cameraWidth = cameraWidth;
		this.cameraHeight = cameraHeight;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		this.previewSizes = previewSizes;
		this.pictureSizes = pictureSizes;
		frameBufferSize = (this.cameraWidth * this.cameraHeight * 3) >> 1;
		needsCameraConfig = true;
	}

	/**
	 * Used for the encoder frame size and for the native headers; it also reaches native init if
	 * set before the first init call.
	 */
	public void setOutputSize(int width, int height) {
		this.outputWidth = width;
		this.outputHeight = height;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setDataListener(ByteDataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * setState calls the state listener without a null check, so setStateListener must come before
	 * init. The application context stored here is what sendAction uses to reach the service.
	 */
	public void init(Context context) {

		try {
			this.context = context.getApplicationContext();
			initNative(audioOnly);
			setState(READY_STATE);
		} catch (Exception e) {
			if (e instanceof LibraryExpiredException) {
				Log2.info(TAG, String.format("library has expired: ") + e.getMessage());
				setState(LIB_EXPIRED_STATE);
			} else {
				Log2.info(TAG, String.format("failed initializing streamer: ") + e.getMessage());
				setState(INVALID_STATE);
			}
		}
	}

	/**
	 * Ignored unless the streamer is in READY_STATE, so the mode cannot change while a session is
	 * starting or running.
	 */
	public void setAudioOnly(boolean audioOnly) {
		if (state.equalsIgnoreCase(READY_STATE)) {
			this.audioOnly = audioOnly;
		}
	}

	public void setStatsListener(PacketStatsListener statsListener) {
		this.statsListener = statsListener;
	}

	public int getReconnectDelay() {
		return reconnectDelay;
	}

	public void setReconnectDelay(int reconnectDelay) {
		this.reconnectDelay = reconnectDelay;
	}

	/**
	 * Front camera reports the preview dimensions and back camera the camera dimensions, matching
	 * which pair matchCameraSize updates for each.
	 */
	public int getCameraWidth() {
		return frontCamera ? previewWidth : cameraWidth;
	}


	public int getExtraDelay() {
		return extraDelay;
	}

	public void setExtraDelay(int extraDelay) {
		this.extraDelay = extraDelay;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
		needsCameraConfig = true;
	}

	public void stopService() {
		sendAction(0);
	}

	/**
	 * Controls whether stopInternal removes this streamer's index from StreamerManager when it
	 * finishes stopping.
	 */
	public void setRecordingFlag(boolean registered) {
		this.registered = registered;
	}

	public void requestStop() {
		sendAction(3);
	}

	public void requestStart() {
		sendAction(1);
	}

	/**
	 * Every lifecycle request becomes an Intent to StreamerService with an action code and this
	 * streamer's index: 0 stopService, 1 start, 2 bitrate change, 3 stop, 5 pause, 6 resume, 7
	 * release. Requires init to have set the context.
	 */
	private void sendAction(int action) {
		Intent intent = new Intent(context, StreamerService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("action", action);
		bundle.putInt("streamerindex", streamerIndex);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	protected void start() throws IllegalStateException {
		startInternal();
	}

	public void setColorFormat(int colorFormat) {
		encoderLevel = colorFormat;
	}

	public void setEncoderPreset(int encoderPreset) {
		this.encoderPreset = encoderPreset;
	}

	/**
	 * Called on each accepted frame. It searches only when the buffer length differs from the
	 * configured NV21 size, and adopts the first size with width*height*3/2 equal to that length.
	 * Front camera checks preview sizes, then picture sizes, and updates the preview size and
	 * encoder output. Back camera checks only picture sizes and updates the camera size and
	 * encoder input. A 460800-byte buffer matches 640x480. Sizes change only once videoEncoder
	 * exists.
	 */
	private boolean matchCameraSize(int length) {
		boolean matchFound = false;
		if (frontCamera) {
			if (length != ((previewWidth * previewHeight * 3) / 2) && previewSizes != null) {
				for (Camera.Size s : previewSizes) {
					if (length == ((s.width * s.height * 3) / 2)) {
						if (videoEncoder != null) {
							previewWidth = s.width;
							previewHeight = s.height;
							videoEncoder.setOutputSize(s.width, s.height);
						}
						matchFound = true;
						break;
					}
				}
				if (!matchFound) {
					if (pictureSizes != null) {
						for (Camera.Size s : pictureSizes) {
							if (length == ((s.width * s.height * 3) / 2)) {
								if (videoEncoder != null) {
									previewWidth = s.width;
									previewHeight = s.height;
									videoEncoder.setOutputSize(s.width, s.height);
								}
								matchFound = true;
								break;
							}
						}
					}

				}
			}
		} else {
			if (length != ((cameraWidth * cameraHeight * 3) / 2) && pictureSizes != null) {
				for (Camera.Size s : pictureSizes) {
					if (length == ((s.width * s.height * 3) / 2)) {
						if (videoEncoder != null) {
							cameraWidth = s.width;
							cameraHeight = s.height;
							videoEncoder.setInputSize(s.width, s.height);
						}
						matchFound = true;
						break;
					}
				}
			}
		}
		return matchFound;
	}

	/**
	 * Blocks the caller, sleeping 100 ms at a time, until startInternal leaves STARTING_STATE, so
	 * teardown does not overlap thread creation; an interrupt is printed and the wait continues.
	 */
	protected void stopStreaming() throws IllegalStateException {
		if (this.state == null) {
			Log2.error(TAG, "stop state e null");
			return;
		}

		if (this.state.equals(STARTING_STATE)) {
			while (this.state.equals(STARTING_STATE)) {
				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		Log2.info(TAG, "execut stop streaming");
		stopInternal();
	}

	/**
	 * Public form of stopStreaming with the same wait-then-stop sequence.
	 */
	public void stopStreamingNow() throws IllegalStateException {
		if (this.state == null) {
			Log2.error(TAG, "stop state e null");
			return;
		}

		if (this.state.equals(STARTING_STATE)) {
			while (this.state.equals(STARTING_STATE)) {
				try {
					Thread.sleep(100);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		Log2.info(TAG, "execut stop streaming");
		stopInternal();
	}

	protected void switchFlashlight() throws IllegalStateException {
		try {
			cameraController.toggleTorch();
		} catch (Exception e) {
			Log2.error(TAG, "Failed to switch flashlight of camera");
			return;
		}
	}

	/**
	 * Muting keeps the stream running: the audio thread zeroes each block read while audioMuted is
	 * set.
	 */
	protected void toggleAudioMute() throws IllegalStateException {
		if (!audioMuted) {
			muteAudio();
		} else {
			unmuteAudio();
		}
	}

	/**
	 * The next preview frame that passes the time-gap check is converted to JPEG and sent to the
	 * data listener, even before audio is ready.
	 */
	protected void requestSnapshot() throws IllegalStateException {
		pendingSnapshot.set(true);
	}

	/**
	 * Only a stopped, ready or failed-start streamer may return to READY_STATE; every other state
	 * throws.
	 */
	public void reset() throws IllegalStateException {
		if (state.equals(STOPPED_STATE) || state.equals(READY_STATE)
				|| state.equals(ERROR_STARTING_STATE)) {
			setState(READY_STATE);
			return;
		}
		throw new IllegalStateException(String.format(
				"Cannot reset from [%s], need [%s] or [%s] or [%s]", state, STOPPED_STATE,
				READY_STATE, ERROR_STARTING_STATE));
	}

	/**
	 * With both credentials set, URL U becomes U?user=A&password=B; if either is null the URL is
	 * used unchanged.
	 */
	private void buildUrl() {
		if (username != null && password != null) {
			fullUrl = String.format("%s?user=%s&password=%s", url, username, password);
		} else {
			fullUrl = String.format("%s", url);
		}
	}

	public void useFrontCamera() {
		frontCamera = true;
	}

	public void useBackCamera() {
		frontCamera = false;
	}

	/**
	 * The flag flips only when a front camera id exists (0 or above); if switching then throws,
	 * the exception is printed and the flag stays flipped.
	 */
	public void switchCamera(CameraPreview cameraPreview) {
		try {
			if (cameraController.findFrontCameraId() >= 0) {
				frontCamera = !frontCamera;
				cameraController.switchCamera(cameraPreview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseService() {
		sendAction(5);
	}

	public void resumeService() {
		sendAction(6);
	}

	public void releaseService() {
		sendAction(7);
	}

	public void setUsername(String username) {
		this.username = username;
		buildUrl();
	}

	public void setPassword(String password) {
		this.password = password;
		buildUrl();
	}

	public void enableOverlay() {
		overlayEnabled = true;
	}

	public void disableOverlay() {
		overlayEnabled = false;
	}

	public void muteAudio() {
		audioMuted = true;
	}

	public void unmuteAudio() {
		audioMuted = false;
	}

	public void setReconnectLimit(int limit) {
		reconnectLimit = limit;
	}

	/**
	 * While streaming, the new value is applied through the service (action 2). Otherwise it is
	 * only stored and used at the next start.
	 */
	public void setBitrate(int bitrate) {
		this.bitRate = bitrate;
		if (state.equals(STREAMING_STATE)) {
			sendAction(2);
		}
	}

	public void setKeyFrameInterval(int interval) {
		gopSize = interval;
	}

	public void requestCameraReconfig() {
		needsCameraConfig = true;
	}

	public void setAudioSampleRate(int sampleRate) {
		audioSampleRate = sampleRate;
	}


	private void notifyState(int value) {
		stateListener.onStateChanged(value);
	}

	/**
	 * Every state change is pushed to the listener as its integer code.
	 */
	private void setState(String state) {
		this.state = state;
		notifyState(STATE_CODES.get(state));
	}

	private void dispatchData(byte[] data) {
		dataListener.onData(data);
	}

	/**
	 * Applies only to video sessions that are streaming, using the measured fps. The listener
	 * receives previousBitrate, which only increaseBitrate and decreaseBitrate update.
	 */
	protected void updateEncoderBitrate() {
		if (state == null) {
			Log2.info(TAG, "null state");
			return;
		}
		if (!audioOnly && state.equals(STREAMING_STATE)) {
			videoEncoder.setBitrate(bitRate, currentFps);
			if (bitrateListener != null) {
				bitrateListener.onBitrateChanged(previousBitrate, bitRate);
			}
		}
	}

	public boolean isStreaming() {
		return streaming;
	}

	void startInternal() {

		// Every early return below replaces STARTING_STATE with ERROR_STARTING_STATE, which is
		// what releases callers waiting in stopStreaming.
		setState(STARTING_STATE);
		if (!audioOnly && cameraController.getCamera() == null) {
			Log2.error("StreamDebug", "camera was released, just return");
			setState(ERROR_STARTING_STATE);
			return;

		}

		if (!audioOnly && needsCameraConfig) {
			Log2.info(TAG, "creez parametri camerei");
			try {
				cameraController.applySettings(this);
				needsCameraConfig = false;
			} catch (Exception e) {
				setState(ERROR_STARTING_STATE);
				if (errorListener != null)
					errorListener.onError(ERROR_CODE_CAMERA);
				return;
			}
		}
		// Snapshot restored by stopInternal, so adaptive changes made during a session do not
		// carry over to the next start.
		savedBitrate = bitRate;
		framesRunning = true;
		// Threads are only created here. Capture threads start after the native start succeeds,
		// and the sender thread starts from the first-packet callbacks.
		framesThread = new Thread(new FrameEncodeTask());
		recording = true;
		audioThread = new Thread(new AudioCaptureTask(), "RA: audio");
		streaming = true;
		gotAudioPacket.set(false);
		gotVideoPacket.set(false);
		audioEncoder = new AudioEncoder(this, audioSampleRate);
		if (!audioEncoder.initCodec()) {
			framesRunning = false;
			recording = false;
			streaming = false;
			setState(ERROR_STARTING_STATE);
			if (errorListener != null)
				errorListener.onError(ERROR_CODE_ENCODER);
			return;
		}

		if (!audioOnly) {
			videoEncoder = new VideoEncoder(this, cameraWidth, cameraHeight, previewWidth,
					previewHeight, frameRate, bitRate, gopSize, useAudioClock, encoderLevel);
			videoEncoder.setFrameSize(outputWidth, outputHeight);
			videoEncoder.setOrientation(encoderPreset);
		}
		senderThread = new Thread(new SenderTask(), "ndk loop");
		// Created on every start but only started when adaptive bitrate is enabled; stopInternal
		// stops it only if it was started.
		ffmpegSession = new AdaptiveBitrateController(this);

		if (!audioOnly) {
			try {
				cameraController.setPreviewCallback(this);
			} catch (Exception e) {
				framesRunning = false;
				recording = false;
				streaming = false;
				setState(ERROR_STARTING_STATE);
				if (errorListener != null)
					errorListener.onError(ERROR_CODE_CAMERA);
				return;
			}
		}
		Log2.info(TAG, String.format("Calling native method startStreaming"));
		// The second argument is 1 for audio-only and 0 otherwise; any nonzero status is treated
		// as a failed start.
		int status = FfmpegNdk.startStreaming(fullUrl, audioOnly ? 1 : 0);
		if (status != 0) {
			Log2.error(TAG, "setez state ready");
			framesRunning = false;
			recording = false;
			streaming = false;
			setState(ERROR_STARTING_STATE);
			if (errorListener != null) {
				// Shared retry count: failures while retryCount is 0 to 3 sleep 2 s on this
				// thread, report 9 and increment. The next failure resets the count and reports
				// 11. Starting from 0, that is four 9s and then an 11, unless onNetworkStatus
				// changes the count in between.
				if (retryCount > 3) {
					retryCount = 0;
					lastErrorCode = ERROR_CODE_AUDIO;
					errorListener.onError(ERROR_CODE_AUDIO);
				} else {
					lastErrorCode = ERROR_CODE_RECONNECT;
					retryCount++;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					errorListener.onError(ERROR_CODE_RECONNECT);
				}
			}

		} else {
			Log2.info(TAG, String.format("start streaming"));
			// Reference point for wall-clock frame timestamps and for the fps calculation.
			startTimeMillis = System.currentTimeMillis();
			frameCount = 0;
			packetCount = 0;
			sentAudioFrames = 0;
			sentVideoFrames = 0;
			videoFailCount = 0;
			audioFailCount = 0;
			consecutiveFailCount = 0;
			// 10 is also the floor that updateCurrentFps enforces.
			currentFps = 10;
			audioThread.start();
			if (!audioOnly) {
				framesThread.start();
			}
			audioEncoder.start();
			if (!audioOnly) {
				videoEncoder.start();
			}
			// The stats task runs every 2 s after an initial 2 s delay. A timer is created only
			// when none exists, and stopInternal cancels it and sets it to null.
			if (statsTimer == null) {
				statsTimer = new Timer();
				statsTimer.schedule(new StatsTimerTask(this), 2000, 2000);
			}
			if (adaptiveBitrateEnabled.get() && ffmpegSession != null) {
				ffmpegSession.start();
				bitrateControllerStarted = true;
			}
			setState(STREAMING_STATE);
			// A start that succeeds after a reported 9 reports 10 once and clears the retry count.
			if (lastErrorCode == ERROR_CODE_RECONNECT) {
				lastErrorCode = CODE_TEN;
				retryCount = 0;
				if (errorListener != null) {
					errorListener.onError(CODE_TEN);
				}
			}
			Log2.info(TAG, String.format("All Threads have started"));

		}

		Log2.info(TAG, String.format("Native method startStreaming finished"));
	}

	/**
	 * Teardown order matters. The preview callback is detached first so no new frames arrive. The
	 * flags are cleared so the loops exit, and the encoders are stopped and the native queue
	 * flushed. The capture threads are joined before the queues are cleared, and the sender thread
	 * is joined before native data is released.
	 */
	private void stopInternal() {
		setState(STOPPING_STATE);
		if (!audioOnly) {
			try {
				cameraController.setPreviewCallback((Camera.PreviewCallback) null);
			} catch (Exception e1) {
				Log2.error(TAG, "failed to setPreviewCallbackWithBuffer to null");
			}
		}
		if (bitrateControllerStarted && ffmpegSession != null) {
			ffmpegSession.stop();
			ffmpegSession = null;
			bitrateControllerStarted = false;
		}

		if (statsTimer != null) {
			statsTimer.cancel();
			statsTimer = null;
		}

		framesRunning = false;
		recording = false;
		streaming = false;
		if (audioEncoder != null) {
			audioEncoder.stop();
		}
		if (!audioOnly && videoEncoder != null) {
			videoEncoder.stop();
		}

		FfmpegNdk.flushPacketQueue();

		try {
			if (audioThread != null && audioThread.isAlive()) {
				Log2.info(TAG, String.format("stopRecording: joining audioThread"));
				// Joins have no timeout, so stopping blocks until each loop sees its cleared flag.
				audioThread.join();
				audioThread = null;
				Log2.info(TAG, String.format("stopRecording:  audioThread has joined"));
			}
			if (framesThread != null && framesThread.isAlive()) {
				Log2.info(TAG, String.format("stopRecording: joining framesConsumThread"));
				framesThread.join();
				framesThread = null;
			}
			frameQueue.clear();
			freeFrameQueue.clear();
			Log2.info(TAG, String.format("stopRecording: joining mediaCodecStreamer threads"));
			if (audioEncoder != null) {
				audioEncoder.waitForWorker();
			}
			if (!audioOnly && videoEncoder != null) {
				videoEncoder.release();
			}
			// If neither first-packet callback started the sender thread, it is not alive and is
			// skipped here.
			if (senderThread != null && senderThread.isAlive()) {
				Log2.info(TAG, String.format("stopRecording: joining senderThread"));
				senderThread.join();
				senderThread = null;
			}
			Log2.info(TAG, String.format("stopRecording: all thread have ended"));
		} catch (InterruptedException e) {
			// An interrupt skips the remaining joins and releases, but the flags, the native
			// release and the state change below still run.
			Log2.info(TAG, String
					.format("stopRecording: interrupted while waiting for worker threads to finish"));
		}

		// Cleared so the next session again waits for its first packets before starting a new
		// sender thread.
		gotAudioPacket.set(false);
		if (!audioOnly)
			gotVideoPacket.set(false);
		FfmpegNdk.releaseData();
		// Undoes adaptive changes made during the session.
		bitRate = savedBitrate;
		setState(STOPPED_STATE);
		if (registered) {
			StreamerManager.getInstance().removeStreamer(streamerIndex);
		}

	}

	public void releaseStreamer() {
		if (-1 != streamerIndex) {
			StreamerManager.getInstance().release(streamerIndex);
		}
	}

	/**
	 * Status 0 after none reports RECONNECTED; status 0 after status 1 reports DISCONNECTED then
	 * RECONNECTED; both reset retryCount. Status 1 after none or 0 reports CONNECTING and always
	 * increments retryCount. Starting from 0, the 31st consecutive status-1 report and every later
	 * one raise EVENT_BITRATE_LOW. Status 3 reports STOPPED_BY_SERVER, and other statuses are only
	 * recorded, even with no listener.
	 */
	public void onNetworkStatus(int status) {
		if (this.errorListener != null) {
			switch (status) {
			case 0:
				if (-1 == lastNetworkStatus) {
					errorListener.onError(EVENT_RECONNECTED);
				}
				if (1 == lastNetworkStatus) {
					errorListener.onError(EVENT_DISCONNECTED);
					errorListener.onError(EVENT_RECONNECTED);
				}
				retryCount = 0;
				break;
			case 1:
				if (-1 == lastNetworkStatus || lastNetworkStatus == 0) {
					errorListener.onError(EVENT_CONNECTING);
				}
				retryCount++;
				if (1 == lastNetworkStatus && retryCount > MAX_RETRY_STEP)
					errorListener.onError(EVENT_BITRATE_LOW);
				break;
			case 3:
				errorListener.onError(EVENT_STOPPED_BY_SERVER);
				break;
			default:
				break;
			}
		}
		lastNetworkStatus = status;
	}

	public void reportSlowNetwork() {
		if (errorListener != null) {
			errorListener.onError(EVENT_BITRATE_HIGH);
		}
	}

	private Timer statsTimer;
	private Thread framesThread;
	private AdaptiveBitrateController ffmpegSession;
	private boolean bitrateControllerStarted = false;

	/**
	 * Frames queued divided by elapsed seconds, with a floor of 10; for example, 300 frames over
	 * 20000 ms gives 15.
	 */
	private void updateCurrentFps() {
		if (useAudioClock) {
			float elapsedTimeSeconds = ((System.currentTimeMillis() - startTimeMillis) / 1000f);
			currentFps = (int) (frameCount / elapsedTimeSeconds);
		} else {
			currentFps = (int) (frameCount / (this.frameTimeMillis / 1000f));
		}
		if (currentFps <= 10) {
			currentFps = 10;
		}
		return;
	}

	/**
	 * Tries rates from 44100 down to 8000 Hz, 16-bit before 8-bit, mono before stereo. The first
	 * combination with a valid minimum buffer whose recorder initializes wins, using five times
	 * the minimum buffer. Returns null if none works.
	 */
	private AudioRecord createAudioRecord() {
		int[] sampleRates = { 44100, 22050, 16000, 11025, 8000 };
		for (int rate : sampleRates) {
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT,
					AudioFormat.ENCODING_PCM_8BIT }) {
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						int bufferSize = android.media.AudioRecord.getMinBufferSize(rate,
								channelConfig, audioFormat);
						if (bufferSize != android.media.AudioRecord.ERROR_BAD_VALUE
								&& bufferSize != android.media.AudioRecord.ERROR) {
							// Set before the recorder is known to initialize, so after a failed
							// attempt audioSampleRate holds the last rate tried; on success it
							// matches the returned recorder and drives the audio timestamps.
							setAudioSampleRate(rate);
							final android.media.AudioRecord recorder = new AudioRecord(
									MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat,
									bufferSize * 5);
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								return recorder;
							recorder.release();
						}
					} catch (Exception e) {
						Log2.error(TAG, "AudioRecord exception, rate=" + rate + "err: " + e.getMessage());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Polls without blocking while framesRunning is set. After each encode it returns the buffer
	 * to the free pool, and stopInternal clears whatever is still queued.
	 */
	public class FrameEncodeTask implements Runnable {

		@Override
		public void run() {
			FrameData frameData;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			while (framesRunning) {
				frameData = frameQueue.poll();
				if (frameData != null) {
					try {
						videoEncoder.encode(frameData.data, frameData.timestamp, frameData.keyFrame);
						freeFrameQueue.offer(frameData);
					} catch (InterruptedException e) {
						Log2.error(TAG, "Error in encoding frame: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Synchronized with the first-packet callbacks and onPictureTaken. Each path that gets past
	 * the null check hands the camera buffer back through cameraController, because data is copied
	 * before queuing.
	 */
	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null || (audioOnly == true && cameraController == null))
			return;

		int length = data.length;
		if (audioOnly == true) {
			cameraController.addCallbackBuffer(data);
			return;
		}

		// Milliseconds since start, or audio time plus wall time elapsed since the last audio
		// read.
		if (useAudioClock) {
			frameTimeMillis = audioTimeUs.get() + System.currentTimeMillis()
					- audioWallClockMillis.get();
		} else {
			frameTimeMillis = System.currentTimeMillis() - startTimeMillis;
		}

		// frames arriving too soon after the previous one are handed back to the camera unencoded
		if (lastPreviewTimeMillis != 0
				&& isWithinLatencyBudget((int) Math.abs(frameTimeMillis - lastPreviewTimeMillis))) {
			if (cameraController != null)
				cameraController.addCallbackBuffer(data);
			return;

		}

		// Adjusts the encoder to the actual buffer size before the data is copied or encoded.
		matchCameraSize(length);

		if (pendingSnapshot.get()) {
			dispatchSnapshot(data);
			pendingSnapshot.set(false);
		}

		FrameData frameData;

		// Until the audio thread has encoded its first block, frames are not queued, and
		// lastPreviewTimeMillis does not advance, so the time-gap check starts only once audio is
		// ready.
		if (this.audioReady) {
			this.frameGapMillis = this.frameTimeMillis - this.lastFrameTimeMillis;
			this.lastPreviewTimeMillis = this.frameTimeMillis;

			// A pooled buffer smaller than the frame is dropped in favor of a new one; for
			// example, a 460800-byte buffer with a 518400-byte frame grows frameBufferSize to
			// 518400.
			if (freeFrameQueue.size() > 0) {
				frameData = freeFrameQueue.poll();
				if (frameData.data.length < data.length) {
					frameBufferSize = Math.max(frameBufferSize, data.length);
					frameData = new FrameData(frameBufferSize, frameTimeMillis, frontCamera);
				}
				System.arraycopy(data, 0, frameData.data, 0, data.length);
				frameData.timestamp = frameTimeMillis;
				// The keyFrame field carries frontCamera here and in both constructor calls;
				// encode receives it as its third argument.
				frameData.keyFrame = frontCamera;
			} else {
				Log2.info("StreamDebug", "Allocating new datapacket");
				if (frameBufferSize < data.length) {
					frameBufferSize = data.length;
				}
				frameData = new FrameData(frameBufferSize, frameTimeMillis, frontCamera);
				System.arraycopy(data, 0, frameData.data, 0, data.length);
			}
			if (frameData != null) {
				// When all 20 slots are full, the frame goes back to the pool and is not counted,
				// so fps reflects only queued frames.
				if (frameQueue.offer(frameData)) {
					lastFrameTimeMillis = frameTimeMillis;
					frameCount++;
					updateCurrentFps();
				} else {
					freeFrameQueue.offer(frameData);
				}
			}
		}

		if (this.cameraController != null)
			cameraController.addCallbackBuffer(data);
		return;

	}

	/**
	 * The camera stops its preview after a picture is taken, so it is restarted once the bytes are
	 * delivered.
	 */
	@Override
	public synchronized void onPictureTaken(byte[] data, Camera camera) {
		dispatchData(data);
		camera.startPreview();
	}

	public int getCameraHeight() {
		return frontCamera ? previewHeight : cameraHeight;
	}

	/**
	 * Steps up by 100 up to maxBitrate, for example 950 with a maximum of 1000 gives 1000. When
	 * adaptive mode is off or the value is already at the maximum, it resubmits the current value,
	 * which still sends action 2 while streaming.
	 */
	public void increaseBitrate() {
		Log2.info("StreamDebug", "increaseBitRate");
		if (adaptiveBitrateEnabled.get() && bitRate < maxBitrate) {
			int newBitRate = Math.min(bitRate + 100, maxBitrate);
			this.previousBitrate = bitRate;
			setBitrate(newBitRate);
			Log2.info("StreamDebug", "previousBitRate: " + previousBitrate + ", newBitrate: " + newBitRate);
		} else {
			setBitrate(bitRate);
			Log2.info("StreamDebug", "current bitrate: " + bitRate);
		}
	}

	/**
	 * Steps down by 100 down to minBitrate, for example 150 with a minimum of 100 gives 100;
	 * otherwise it resubmits the current value.
	 */
	public void decreaseBitrate() {
		Log2.info("StreamDebug", "decreaseBitRate");
		if ((adaptiveBitrateEnabled.get()) && (this.bitRate > minBitrate)) {
			int newBitRate = Math.max(bitRate - 100, minBitrate);

			this.previousBitrate = bitRate;
			setBitrate(newBitRate);
		} else {
			setBitrate(bitRate);
			Log2.info("StreamDebug", "current bitrate: " + bitRate);
		}
	}


	public void setBitrateListener(BitrateListener listener) {
		this.bitrateListener = listener;
	}

	/**
	 * Shares this object's monitor with onFirstAudioFrame, so whichever stream delivers its first
	 * packet second starts the sender thread, and only once; starting a Thread twice would throw
	 * IllegalThreadStateException.
	 */
	public synchronized void onFirstVideoFrame() {
		if (gotAudioPacket.get() && !gotVideoPacket.get()) {
			senderThread.start();
			Log2.info(TAG, "senderThread started by videoEncoder");
		}
		gotVideoPacket.set(true);
		Log2.info(TAG, "hadFirstVideoPacket");
	}

	/**
	 * In audio-only mode the first audio packet starts the sender; otherwise it does so only when
	 * video has already arrived.
	 */
	public synchronized void onFirstAudioFrame() {
		if (audioOnly && !gotAudioPacket.get()) {
			senderThread.start();
			Log2.info("FFMPEG_NDK_C", "senderThread started by audioEncoder");
		} else if (gotVideoPacket.get() && !gotAudioPacket.get()) {
			senderThread.start();
			Log2.info("FFMPEG_NDK_C", "senderThread started by audioEncoder");
		}
		gotAudioPacket.set(true);
		Log2.info(TAG, "hadFirstAudioPacket");
	}

	/**
	 * Stopping first detaches the preview callback before the camera is released.
	 */
	public void stopAndReleaseCamera() {
		stopStreaming();
		cameraController.release();
	}

	/**
	 * Sets the encoder directly, leaving bitRate, the service and the bitrate listener untouched.
	 */
	public void boostBitrate() {
		videoEncoder.setBitrate(100000, 15);

	}

	/**
	 * Compresses the whole NV21 frame at JPEG quality 80, using the preview size cameraController
	 * reports as the frame dimensions.
	 */
	private void dispatchSnapshot(byte[] data) {
		if (cameraController != null) {
			Camera.Size size = cameraController.getPreviewSize2();
			int w = size.width;
			int h = size.height;
			YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
			dispatchData(os.toByteArray());
		}
	}

	/**
	 * Writes the native headers once, then dequeues packets until streaming clears. A result of
	 * -100 reports 9 and ends the loop. -1 and -2 count video and audio failures, and each
	 * per-type counter resets only on a success of that type (1 or 2). 1000 failures of one type
	 * in a row, each followed by a 5 ms sleep, also report 9. An empty queue sleeps 10 ms.
	 */
	class SenderTask implements Runnable {
		@Override
		public void run() {
			Log2.info(TAG, "Sender Thread has started");
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			int videoFailCounter = 0;
			int audioFailCounter = 0;

			// Runs after the first packets arrive, so the headers use the bitrate and output size
			// current at that moment; the first argument is fixed at 32000.
			if (FfmpegNdk.writeHeaders(32000, RtmpStreamer.this.bitRate, outputWidth, outputHeight)) {

				Log2.info("StreamDebug", "headers are written");
				int result = 0;
				while (streaming) {
					if (FfmpegNdk.haveDataPackets()) {
						result = FfmpegNdk.deque();
						if (result < 0) {
							if (result == -100) {
								if (errorListener != null) {
									lastErrorCode = ERROR_CODE_RECONNECT;
									errorListener.onError(ERROR_CODE_RECONNECT);
								}

								break;
							} else if (result == -1) {
								videoFailCounter++;
								videoFailCount++;
							} else if (result == -2) {
								audioFailCounter++;
								audioFailCount++;
							}

							consecutiveFailCount++;

							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							consecutiveFailCount = 0;
							if (result == 1) {
								videoFailCounter = 0;
							} else if (result == 2) {
								audioFailCounter = 0;
							}
						}
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (videoFailCounter >= 1000 || audioFailCounter >= 1000) {
						Log2.info("StreamDebug", "failed to send packets continuously. video fail counter: "
								+ videoFailCounter + "audio fail counter :" + audioFailCounter);
						if (errorListener != null) {
							lastErrorCode = ERROR_CODE_RECONNECT;
							errorListener.onError(ERROR_CODE_RECONNECT);
						}
						break;
					}


				}
				// Any packets left after the loop ends are discarded.
				FfmpegNdk.flushPacketQueue();
			} else {
				// Failed headers ask the service to stop (action 0) instead of reporting an error
				// code.
				stopService();
				Log2.warn("StreamDebug", "terminating because headers could not be written");
			}
			Log2.info("StreamDebug", "------senderThread ended");
		}
	}

	/**
	 * Creates and owns the AudioRecord on this thread, reading up to the encoder's block size per
	 * call into an 8000-short array. Reads of zero or less are skipped. On exit it clears
	 * audioReady, stops and releases the recorder, and resets the audio clock.
	 */
	class AudioCaptureTask implements Runnable {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			long totalSamples = 0;
			audioRecord = createAudioRecord();
			if (audioRecord == null) {
				Log2.error(TAG, "failed to create AudioRecord");
				if (errorListener != null)
					errorListener.onError(ERROR_CODE_ENCODER);
				return;
			}

			int bufferReadResult;
			int blockSize;
			try {
				audioRecord.startRecording();
				blockSize = audioEncoder.reserveInputSamples();
				Log2.info(TAG, "blockSize :" + blockSize);
			} catch (Exception e) {
				Log2.error(TAG, "failed to start audio record or get the buffer size");
				if (errorListener != null)
					errorListener.onError(ERROR_CODE_ENCODER);
				return;
			}
			short[] audioData = new short[8000];
			ShortBuffer audioBuffer = ShortBuffer.wrap(audioData);
			try {
				while (recording) {
					bufferReadResult = audioRecord.read(audioData, 0, blockSize);
					if (bufferReadResult > 0) {
						totalSamples += bufferReadResult;
						// For example, 88200 samples read at 44100 Hz gives 2,000,000.
						audioTimeUs.set(totalSamples * 1000L * 1000L / audioSampleRate);
						audioWallClockMillis.set(System.currentTimeMillis());

						if (audioMuted) {
							for (int i = 0; i < bufferReadResult; i++) {
								audioData[i] = 0;
							}
						}
						audioEncoder.encodeSamples(audioBuffer, bufferReadResult, audioTimeUs.get());
						// The first encoded block opens the gate that lets onPreviewFrame start
						// queuing video.
						if (!audioReady) {
							audioReady = true;
						}
					}
				}
				Log2.info(TAG, " AUDIO WORKER before releasing recorder");
				audioReady = false;
			} catch (Exception e) {
				e.printStackTrace();
				if (errorListener != null)
					errorListener.onError(ERROR_CODE_ENCODER);
			}

			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				Log2.debug(TAG, "audioRecord released");
			}
			audioTimeUs.set(0);
			Log2.debug(TAG, "AudioThread Finished");
		}
	}

	/**
	 * A frame is dropped when its gap from the last accepted frame is below a threshold that grows
	 * with queue depth. Below 5 queued frames the threshold is 30 ms, which allows up to about 33
	 * fps; from 5 to 14 it is 40 ms; at 15 or more it is 50 ms, about 20 fps. A 35 ms gap with 8
	 * queued is dropped.
	 */
	private boolean isWithinLatencyBudget(int frameTimeGapMillis) {
		int bufferSize = frameQueue.size();
		if (bufferSize < 5) {
			return frameTimeGapMillis < 30;
		} else if (bufferSize >= 5 && bufferSize < 15) {
			return frameTimeGapMillis < 40;
		} else {
			return frameTimeGapMillis < 50;
		}
	}


	/**
	 * Combines the configured bitrate and target fps with encoder frame and packet counts, which
	 * are 0 when an encoder was never created, and the values passed in.
	 */
	final void reportStats(int actualTimecode, float bitrate, String serverAddress, String clientAddress) {
		long videoFrames = videoEncoder != null ? videoEncoder.getFrameCount() : 0;
		long audioFrames = audioEncoder != null ? audioEncoder.getPacketCount() : 0;
		StreamStats stats = new StreamStats(this.bitRate, targetFps, actualTimecode, serverAddress,
				clientAddress, videoFrames, audioFrames, bitrate);
		if (statsListener != null) {
			statsListener.onStats(stats);
		}
	}

	public interface ByteDataListener {
		public void onData(byte[] data);
	}

	public interface StateListener {
		public void onStateChanged(int state);
	}

	public interface PacketStatsListener {
		public void onStats(StreamStats stats);
	}

	public interface BitrateListener {
		public void onBitrateChanged(int oldBitrate, int newBitrate);
	}

	/**
	 * Keeps supported preview sizes at least 320 wide and 240 tall, so 320x240 itself is included;
	 * returns an empty list when no camera is open.
	 */
	private List<Camera.Size> getPreviewSizesAbove320() {
		List<Camera.Size> ret = new ArrayList<Camera.Size>();

		if (cameraController != null && cameraController.getCamera() != null) {
			for (Camera.Size size : cameraController.getCamera().getParameters()
					.getSupportedPreviewSizes()) {
				if (size.width >= 320 && size.height >= 240) {
					ret.add(size);
				}
			}
		}
		return ret;
	}
}
