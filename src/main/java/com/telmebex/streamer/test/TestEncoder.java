/*
 * Runs a list of raw frames through an H.264 MediaCodec encoder and passes each encoded output to
 * FfmpegNdk.enqueueTestPacket. The constructor sets 1 Mbit/s, 25 fps, a key frame every second and
 * a colour format chosen by the caller. runTest appends a noise frame, feeds frames one at a time
 * through CodecProbe.padFrame, drains output after each, and releases the codec at the end, so
 * an instance can run only one test. The noise frame is removed from the caller's list before
 * returning.
 */
package com.telmebex.streamer.test;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.telmebex.streamer.CodecProbe;
import com.telmebex.streamer.FfmpegNdk;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

public class TestEncoder {
	private final static String TAG = "TestEncoder";

	private MediaCodec codec;
	private ByteBuffer[] inputBuffers, outputBuffers;
	private int width, height;

	public TestEncoder(int videoWidth, int videoHeight, int codecColorFormat) {
		try {
			codec = MediaCodec.createEncoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		width = videoWidth;
		height = videoHeight;
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", width,
				height);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, codecColorFormat);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();
	}

	private void feedFrame(byte[] frame, long pts) {
		byte[] data = CodecProbe.padFrame(frame, width, height);
		int index;

		// Polls for a free input buffer with a 1 ms dequeue timeout and a 10 ms sleep between
		// tries; an interrupt is printed and polling goes on.
		while ((index = codec.dequeueInputBuffer(1000)) < 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		inputBuffers[index].clear();
		inputBuffers[index].put(data);

		codec.queueInputBuffer(index, 0, data.length, pts, 0);
	}

	// polls the encoder until one encoded frame has been passed on
	private void drainOutput() {
		int outputIndex;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean done = false;

		// Busy-polls with no timeout or sleep; any status other than a buffer index just loops
		// again.
		while (!done) {
			outputIndex = codec.dequeueOutputBuffer(info, 0);
			if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
			} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = codec.getOutputBuffers();
			} else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			} else if (outputIndex >= 0) {
				done = true;
				outputBuffers[outputIndex].limit(info.offset + info.size);
				outputBuffers[outputIndex].position(info.offset);

				FfmpegNdk.enqueueTestPacket(outputBuffers[outputIndex],
						outputBuffers[outputIndex].remaining(), 0, info.flags);

				codec.releaseOutputBuffer(outputIndex, false);
			}
		}
	}

	public void runTest(List<byte[]> frames) {
		int frameCount = 0;
		boolean firstRound = true;
		long pts = 0;

		addNoiseFrame(frames);

		for (byte[] frame : frames) {
			feedFrame(CodecProbe.padFrame(frame, width, height), pts);
			// MediaCodec timestamps are in microseconds, so frames are spaced 4 ms apart.
			pts += 4000;

			++frameCount;

			// Each drainOutput waits for one output buffer, so the first frame waits for two
			// outputs and each later frame for one.
			if (firstRound) {
				drainOutput();
				firstRound = false;
			}
			drainOutput();
		}

		releaseCodec();
		// noise frame no longer needed
		frames.remove(frames.size() - 1);
	}

	private void releaseCodec() {
		codec.stop();
		codec.release();
	}

	/**
	 * Builds a frame of width*height*3/2 bytes, the size of a 4:2:0 YUV picture (460800 bytes at
	 * 640x480), with the first 4096 bytes random and the rest zero. It goes last in the list so
	 * runTest can remove it by the last index.
	 */
	private void addNoiseFrame(List<byte[]> frames) {
		byte[] frame = new byte[width * height * 3 / 2];
		Random r = new Random();
		
		for (int i = 0; i < frame.length; i++) {
			if (i < 4096) {
				frame[i] = (byte) r.nextInt();
			} else {
				frame[i] = 0;
			}
		}
		
		frames.add(frame);
	}	
}
