/*
 * Declares the static native entry points for streaming, encoding, frame scaling, queue statistics
 * and the codec test pipeline, and loads their libraries when the class is first initialized.
 * CodecProbe uses the test calls, and StatsTimerTask uses the buffer-use and send-rate calls. Load
 * failures are logged and swallowed, so the class still initializes. If ffmpegndk was not loaded,
 * calling any of these methods throws UnsatisfiedLinkError.
 */
package com.telmebex.streamer;

import com.telmebex.util.Log2;

import java.nio.ByteBuffer;

public class FfmpegNdk {
    private static final String TAG = "FFMPEG_NDK_JAVA";
    private static boolean initialized = false;

    public static native void changeDropLimit(int limit);

    public static native int cleanupAfterTest(int frameCount);

    public static native int deque();

    public static native void enqueuePacket(ByteBuffer buffer, int offset, int size, int flags, long timestamp);

    public static native void enqueuePacketRawBuffer(byte[] data, int offset, int size, int flags, long timestamp);

    public static native void enqueueTestPacket(ByteBuffer buffer, int offset, int size, int flags);

    public static native void flushPacketQueue();

    public static native long getAVPtsDelta();

    public static native int[] getAudioBufferUse();

    public static native int getConnectStatus();

    public static native double getSendRate();

    public static native int getSPSandPPS(byte[] output);

    public static native int getTestFrame(byte[] frame, int index);

    public static native int getTestU(int index);

    public static native int getTestV(int index);

    public static native int[] getVideoBufferUse();

    public static native boolean haveDataPackets();

    public static native void incFrameCounter();

    public static native int incTimeout(int amount);

    public static native void init(int currentFileIndex, int retryInterval);

    public static native int initH264Encoder(int width, int height, int bitrate, int frameRate, int colorFormat);

    public static native long needSendBytes();

    public static native int queueSize();

    public static native int readFrameCounter();

    public static native void releaseData();

    public static native int scaleAndRotateFrame(byte[] input, int inWidth, int inHeight, int rotation, byte[] output, int outWidth, int outHeight, int colorFormat, int mirror, long timestamp);

    public static native int scaleAndRotateFrameOnly(byte[] input, int inWidth, int inHeight, int rotation, byte[] output, int outWidth, int outHeight, int colorFormat, int mirror);

    public static native long sentSize();

    public static native void setAudioProbeData(ByteBuffer buffer, int offset, int size, int flags);

    public static native void setVideoProbeData(ByteBuffer buffer, int offset, int size, int flags, int width, int height);

    public static native void setVideoProbeDataRawBuffer(byte[] data, int offset, int size, int flags, int width, int height);

    public static native int startStreaming(String url, int timeout);

    /**
     * runEncoderTest treats a negative return as a failed run. On success it reads results through
     * getTestFrame and frees them with cleanupAfterTest, while testColorFormat reads them through
     * getTestU and getTestV.
     */
    public static native int testVideo(int frameCount);

    public static native int updateVideoBitrate(int bitrate, int frameRate);

    public static native boolean writeHeaders(int width, int height, int audioSampleRate, int audioChannels);

    /**
     * Synchronized on the class, so concurrent callers run init at most once and the arguments of
     * later calls are ignored. The flag is set only after init returns, so if init throws, a later
     * call tries again.
     */
    public static synchronized void initOnce(int currentFileIndex, int retryInterval) {
        if (!initialized) {
            init(currentFileIndex, retryInterval);
            initialized = true;
        }
    }

    static {
        Log2.debug(TAG, String.format("loading ffmpegndk library"));
        try {
            // The libraries load in this order with ffmpegndk last, and the first failure skips
            // the rest. UnsatisfiedLinkError is an Error rather than an Exception, so it has to be
            // named in the catch to be swallowed.
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("openh264");
            System.loadLibrary("rtmpout");
            System.loadLibrary("ffmpegndk");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log2.debug(TAG, String.format("failed loading ffmpegndk: %s", e));
        }
    }
}
