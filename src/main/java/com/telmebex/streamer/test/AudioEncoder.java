/*
 * Encodes mono AAC audio with Android MediaCodec and forwards the output through FfmpegNdk for an
 * RtmpStreamer session. Calls run in order: initCodec configures and starts the codec, start
 * launches the AudioWorker thread that drains encoded output, encodeSamples feeds 16-bit samples
 * from the caller's thread, stop clears running, and waitForWorker joins the worker and releases
 * the codec. The first encoded buffer goes to FfmpegNdk.setAudioProbeData, not to the packet
 * queue; later buffers are queued only while the session reports active streaming. running is
 * volatile because both the feeding thread and the draining thread read it.
 */
package com.telmebex.streamer.test;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.telmebex.streamer.FfmpegNdk;
import com.telmebex.streamer.RtmpStreamer;
import com.telmebex.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class AudioEncoder {
	private static final String TAG = "AudioEncoder";
	/**
	 * Timestamp of the last queued packet in milliseconds, written by the worker thread.
	 */
	private long lastPtsMs = 0;
	private RtmpStreamer session = null;
	private long packetCount = 0;
	
	private int sampleRate;

	public AudioEncoder(RtmpStreamer session, int sampleRate) {
		this.session = session;
		this.sampleRate = sampleRate;
	}

	public long getLastPts() {
		return lastPtsMs;
	}

	public long getPacketCount() {
		return packetCount;
	}

	private MediaCodec codec;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;

	private volatile boolean running;

	private Thread worker;

	public void start() {
		packetCount = 0;
		running = true;
		worker = new Thread(new AudioWorker(), "MCS: audio");
		worker.start();
	}

	public void stop() {
		running = false;
	}

	public void waitForWorker() throws InterruptedException{
		if (worker != null) {
			Log.debug(TAG, "---start method joinAudioWorker-----");
			if (worker.isAlive()) {
				worker.join();
			}
			Log.debug(TAG, "---end method joinAudioWorker-----");
		}
		
		// Releases the codec even when no worker was started; call it after stop, because join
		// waits for the loop to see running turn false.
		releaseCodec();
	}

	public boolean initCodec() {
		boolean result = true;

		try {
			// Mono AAC-LC at 16000 bit/s with the sample rate from the constructor; any exception
			// during setup is caught and reported as false.
			codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			MediaFormat format = MediaFormat.createAudioFormat(
					"audio/mp4a-latm", sampleRate, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, 16000);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE,
					MediaCodecInfo.CodecProfileLevel.AACObjectLC);

			codec.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();

			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
		} catch (Exception e) {
			Log.error(TAG, "Failed to init aac encoder");
			result = false;
		}
		
		return result;
	}

	private void releaseCodec() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception e) {
				Log.error(TAG, "failed to stop audio encoder: " + e.getMessage());
			}
			try {
				// codec is set to null only after release succeeds, so a failed
				// release leaves the reference in place.
				codec.release();
				codec = null;

			} catch (Exception e) {
				Log.error(TAG, "failed to release audio encoder: " + e.getMessage());
			}
			Log.info(TAG, "media codec objects released");
		}
	}

	//approach for mediacodec api
	int inputIndex2;
	/**
	 * Blocks, polling every 10 ms, until an input buffer is free, then reports its capacity in
	 * 16-bit samples and hands the buffer straight back with zero length, so no audio is queued.
	 * For example, a 4096-byte buffer reports 2048. Returns 0 when the codec is not initialised.
	 */
	public int reserveInputSamples() throws Exception {
		int samples = 0;
		
		if (codec != null) {
			while ((inputIndex2 = codec.dequeueInputBuffer(1000)) < 0) {
				Thread.sleep(10);
			}
			
			inputBuffers[inputIndex2].clear();
			samples = inputBuffers[inputIndex2].remaining() / 2;
			codec.queueInputBuffer(inputIndex2, 0, 0, 0, 0);
		}
		return samples;
	}

	int bufferPosition, bufferRemaining, chunkSize, writtenBytes;
	int bytesQueued;
	int waitCount;
	/**
	 * Waits up to about 600 ms (six sleeps of 100 ms) for running to become true, then returns
	 * without queuing anything.
	 */
	public void encodeSamples(ShortBuffer samples, int sampleCount, long pts) throws InterruptedException {
		waitCount = 0;
		
		do {
			if (!running) {
				Thread.sleep(100);
	
				waitCount++;
				if (waitCount > 5) {
					return;
				}
				continue;
			} else {
				break;
			}
		} while (true);
		
		writtenBytes = 0;
		// Samples are 16-bit, so the byte count is twice the sample count. With 4096-byte input
		// buffers, 1024 samples go in one 2048-byte chunk, while 3000 samples (6000 bytes) go as
		// 4096 and then 1904; every chunk carries the same pts.
		bytesQueued = sampleCount * 2;
		while (running && bytesQueued > 0) {
			// If running turns false while this waits for an input buffer, it returns early and
			// leaves the rest of the samples unqueued.
			while ((inputIndex2 = codec.dequeueInputBuffer(1000)) < 0) {
				if (!running) {
					return;
				} else {
					Thread.sleep(100);
				}
			}

			inputBuffers[inputIndex2].clear();
			bufferPosition = inputBuffers[inputIndex2].position();
			bufferRemaining = inputBuffers[inputIndex2].remaining();

			chunkSize = Math.min(bufferRemaining, bytesQueued);
			// position and limit count samples, hence the division by two; they select the slice
			// that put copies into the codec buffer and stay changed on the caller's buffer
			// afterwards.
			samples.position(writtenBytes / 2);
			samples.limit((writtenBytes + chunkSize) / 2);
			inputBuffers[inputIndex2].asShortBuffer().put(samples);
			codec.queueInputBuffer(inputIndex2, bufferPosition, chunkSize,
					pts, 0);

			bytesQueued -= chunkSize;
			writtenBytes += chunkSize;
		}
	}	
	
	/**
	 * Drains encoder output until running is false, sleeping 10 ms only when nothing is ready, so
	 * packets that are available are taken back to back.
	 */
	private class AudioWorker implements Runnable {
		private boolean probeDone = false;
		
		@Override
		public void run() {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int encoderStatus;
			boolean outputDone;

			try {
				Log.info(TAG, String.format("AudioWorker: started"));

				while (running) {
					outputDone = false;

					// A zero timeout makes this a non-blocking poll.
					encoderStatus = codec.dequeueOutputBuffer(info, 0);
					if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
						// nothing available yet, wait a little before polling again
						outputDone = true;
					} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						outputBuffers = codec.getOutputBuffers();
					} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						Log.info(TAG, String.format(
								"output format changed for audio"));

					} else if (encoderStatus < 0) {
						Log.info(TAG, String.format(
								"unexpected result for audio: %d",
								encoderStatus));
					} else {
						// Limiting the buffer to its valid bytes makes remaining() below equal
						// info.size.
						outputBuffers[encoderStatus].position(info.offset);
						outputBuffers[encoderStatus].limit(info.offset
								+ info.size);
							
						if (!probeDone) {
							probeDone = true;
							// The first output buffer is handed over as probe data and the session
							// is notified; it is never queued as a packet.
							FfmpegNdk.setAudioProbeData(outputBuffers[encoderStatus], info.offset, info.size, 128000);
							if (session != null)
								session.onFirstAudioFrame();
						} else {
							if (session != null && session.isStreaming()) {
								//packet pts is in microseconds 
								lastPtsMs = info.presentationTimeUs / 1000;
								
								// Output produced while the session is not actively streaming is
								// released without being queued, so it is dropped.
								FfmpegNdk.enqueuePacket(outputBuffers[encoderStatus], 
										outputBuffers[encoderStatus].remaining(), 
										1, 0, lastPtsMs);
								packetCount++;
							}
						}
						// Every output buffer, probe or not, goes back to the codec here so the
						// encoder keeps having output buffers to fill.
						codec.releaseOutputBuffer(encoderStatus, false);
					}

					if (outputDone) {

						try {
							Thread.sleep(10);
						} catch (InterruptedException ex) {
							Log.info(TAG, String.format(
									"mediaCodecWorker interrupted: %s", ex));
							break;
						}
					}

				}

			} catch (IllegalStateException e) {
				Log.info(TAG,
						String.format("failure during buffer reading: %s", e));
				e.printStackTrace();
			} catch (BufferUnderflowException bue) {
				Log.info(TAG,
						String.format(
								"buffer underflow while reading: %s", bue));
				bue.printStackTrace();
			} finally {
				Log.info(TAG, String.format("AudioWorker: stopped"));
			}
			Log.debug(TAG, "AudioWorker has finished");
		}

	}
}
