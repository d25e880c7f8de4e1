/*
 * Adapter that lets a java.util.Timer drive AdaptiveBitrateController: each run calls
 * adjustBitrate on the given controller, on the timer's thread.
 */
package com.telmebex.streamer;

import java.util.TimerTask;

/**
 * A timer task that periodically triggers the bitrate adjustment of the
 * controller.
 */
class ObserverTask extends TimerTask {
	final AdaptiveBitrateController observer;
	boolean started = false;

	ObserverTask(AdaptiveBitrateController observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		observer.adjustBitrate();
	}
}
