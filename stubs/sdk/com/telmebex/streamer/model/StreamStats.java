/* Stand-in for the live SDK's com.telmebex.streamer.model.StreamStats: one report of a running stream. */
package com.telmebex.streamer.model;

public class StreamStats {
    public final int bitrate;
    public final int fps;
    public final int timecode;
    public final String serverAddress;
    public final String clientAddress;
    public final long videoFrames;
    public final long audioFrames;
    public final float sendRate;

    public StreamStats(int bitrate, int fps, int timecode, String serverAddress, String clientAddress,
                       long videoFrames, long audioFrames, float sendRate) {
        this.bitrate = bitrate;
        this.fps = fps;
        this.timecode = timecode;
        this.serverAddress = serverAddress;
        this.clientAddress = clientAddress;
        this.videoFrames = videoFrames;
        this.audioFrames = audioFrames;
        this.sendRate = sendRate;
    }
}
