/*
 * Plain holder for a buffer of 16-bit samples, how many of them count, and their timestamp; the
 * buffer is kept by reference, not copied.
 */
package com.telmebex.streamer.model;

import java.nio.ShortBuffer;

public class AudioFrame {
	public ShortBuffer samples = null;
	public int sampleCount = 0;
	public long pts = 0;
	
	public AudioFrame(ShortBuffer samples, int sampleCount, long pts) {
		this.samples = samples;
		this.sampleCount = sampleCount;
		this.pts = pts;
	}
}
