/* Stand-in for the live SDK's com.telmebex.streamer.model.FrameData: one camera frame waiting for the encoder. */
package com.telmebex.streamer.model;

public class FrameData {
    public byte[] data;
    public long timestamp;
    public boolean keyFrame;

    public FrameData(int size, long timestamp, boolean keyFrame) {
        this.data = new byte[size];
        this.timestamp = timestamp;
        this.keyFrame = keyFrame;
    }
}
