/*
 * Once start is called, a java.util.Timer runs an ObserverTask every second, and that task calls
 * adjustBitrate. adjustBitrate reads two numbers from FfmpegNdk.getVideoBufferUse, turns them into
 * a percentage and maps it onto four encoder bitrates on the session. A bitrate is set only when
 * the percentage enters a new band compared with the previous tick, which is kept in lastUsage.
 * getInstance caches the first controller and ignores the argument on later calls. stop cancels
 * the timer only after a start has set the started flag.
 */
package com.telmebex.streamer;

import com.telmebex.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Periodically checks the usage of the video send buffer and adjusts the
 * encoder bitrate accordingly.
 */
public class AdaptiveBitrateController {
	private static final String TAG2 = "TrafficObserver";

	static private AdaptiveBitrateController instance = null;

	private final long intervalMs = 1000;
	private AtomicInteger runCount;

	private Timer timer;
	private TimerTask task;

	private int sampleCount, sampleCount2 = 0;
	private int holdCount = 0;

	private AtomicBoolean started = new AtomicBoolean(false);
	private RtmpStreamer session = null;

	private int lastUsage = 0;
	private int highUsageTicks = 0;

	static public AdaptiveBitrateController getInstance(RtmpStreamer session) {
		if (instance == null) {
			instance = new AdaptiveBitrateController(session);
		}
		return instance;
	}

	public AdaptiveBitrateController(RtmpStreamer session) {
		this.session = session;
	}

	/**
	 * Resets the counters and schedules the task with no initial delay; the started flag is what
	 * allows stop to cancel this timer.
	 */
	public void start() {
		runCount = new AtomicInteger(1);
		
		sampleCount = 0;
		sampleCount2 = 0;
		holdCount = 0;

		timer = new Timer();
		task = new ObserverTask(this);

		if (timer != null && task != null) {
			timer.schedule(task, 0, intervalMs);
			started.set(true);
		}
	}

	public void stop() {
		if (started.get()) {
			timer.cancel();
		}
	}

	/**
	 * The bands are split at 70, 50, 30 and 10. Going from 45 to 75 sets 300, staying at 75 sets
	 * nothing, and dropping to 60 sets 400 because a lastUsage above 70 counts as leaving the
	 * band. A value of 10 or less sets no bitrate but still resets highUsageTicks.
	 */
	final void adjustBitrate() {
		int capacity, usage, usagePercent;
		int[] bufferStatus = FfmpegNdk.getVideoBufferUse();
		
		capacity = bufferStatus[0];
		usage = bufferStatus[1];
		usagePercent = usage * 100 / capacity;
		
		if (session != null) {
			if (usagePercent > 70) {
				if (lastUsage <= 70) {
					Log.info("streamer_rtmpout", "set encoder bitrate 300. " + lastUsage + " -> " + usagePercent);
					session.setBitrate(300);
				}
				
				++highUsageTicks;
			} else {
				if (usagePercent > 50) {
					if (lastUsage <= 50 || lastUsage > 70) {
						Log.info("streamer_rtmpout", "set encoder bitrate 400. " + lastUsage + " -> " + usagePercent);
						session.setBitrate(400);
					}
				} else if (usagePercent > 30) {
					if (lastUsage <= 30 || lastUsage > 50) {
						Log.info("streamer_rtmpout", "set encoder bitrate 500. " + lastUsage + " -> " + usagePercent);						
						session.setBitrate(500);
					}					
				} else if (usagePercent > 10) {
					if (lastUsage <= 10 || lastUsage > 30) {
						Log.info("streamer_rtmpout", "set encoder bitrate 600. " + lastUsage + " -> " + usagePercent);
						session.setBitrate(600);
					}					
				}

				highUsageTicks = 0;
			}
			
			lastUsage = usagePercent;
			
			// After more than 30 ticks in a row above 70, which is over 30 seconds at the
			// one-second interval, each further tick reports a slow network instead of reporting the
			// connect status.
			if (highUsageTicks > 30) {
				session.reportSlowNetwork();
			} else {
				session.onNetworkStatus(FfmpegNdk.getConnectStatus());
			}
		}
	}

	public void flushPending() {
		if (started.get()) {
		}
	}

	public int getRunCount() {
		return runCount.get();
	}
}
