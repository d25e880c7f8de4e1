/*
 * Plain holder for one frame's byte buffer, flag bits and timestamp; the buffer is kept by
 * reference.
 */
package com.telmebex.streamer.model;

import java.nio.ByteBuffer;

public class VideoFrame {
	public ByteBuffer data = null;
	public int flags = 0;
	public long pts = 0;
	
	public VideoFrame(ByteBuffer data, int flags, long pts) {
		this.data = data;
		this.flags = flags;
		this.pts = pts;
	}
}
