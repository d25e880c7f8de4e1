/*
 * Each run samples the streamer's frame counts, queue length and the native buffer and send-rate
 * statistics, passes them to reportStats, and logs them.
 */
package com.telmebex.streamer;

import com.telmebex.util.Log2;

import java.util.TimerTask;

/**
 * This class handles the TimerTask which continually updates transmission
 * statistics to the user.
 */
class StatsTimerTask extends TimerTask {
	final RtmpStreamer streamer;
	
	StatsTimerTask(RtmpStreamer streamer) {
		this.streamer = streamer;
	}
	
    @Override
    public void run() {
        // packetCount holds the frameCount seen at the previous run, so the difference is the
        // number of frames since then, halved; 60 new frames gives 30.
        this.streamer.targetFps = (int)(this.streamer.frameCount - this.streamer.packetCount) / 2;
        this.streamer.packetCount = this.streamer.frameCount;
        int[] audioBuf = FfmpegNdk.getAudioBufferUse();
        int[] videoBuf = FfmpegNdk.getVideoBufferUse();
        double rate = FfmpegNdk.getSendRate();
        int currentFrames = this.streamer.frameQueue.size();
        String abuf = String.format("%d-%d", Integer.valueOf(audioBuf[0]), Integer.valueOf(audioBuf[1]));
        String vbuf = String.format("%d-%d", Integer.valueOf(videoBuf[0]), Integer.valueOf(videoBuf[1]));
        // The send rate is multiplied by 8 before reporting, so 50.0 becomes 400.0.
        this.streamer.reportStats(currentFrames, ((float) rate) * 8.0f, abuf, vbuf);
        Log2.debug("StreamDebug", "avg frame rate : " + this.streamer.currentFps + ", current frame rate : " + this.streamer.targetFps);
        Log2.debug("streamer_rtmpout", "Audio Buffer use <" + abuf + ">, Video Buffer use <" + vbuf + ">, Rate: " + String.format("rtmp send rate: %.2f KB/s", rate));
    }
}
