/*
 * Plain holder for an encoded packet's bytes, timestamp and key-frame flag; each constructor
 * allocates a fresh array, sized by the given length or by the passed array's length.
 */
package com.telmebex.streamer.model;

public class EncodedPacket {
	public byte[] data = null;
	public long pts = 0;
	public boolean keyFrame = false;

	public EncodedPacket(int length, long pts, boolean keyFrame) {
		data = new byte[length];
		this.pts = pts;
		this.keyFrame = keyFrame;
	}

	public EncodedPacket(byte[] data, long pts, boolean keyFrame) {
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
		this.pts = pts;
		this.keyFrame = keyFrame;
	}
}
