/*
 * Buffers captured video and audio frames in two bounded FIFO queues that sit between producers
 * calling offer and a consumer calling poll. One shared enabled switch gates both offers: while it
 * is off, frames are dropped and offer returns false. A listener per stream is told only when a
 * frame lands in an empty queue, so the consumer can wait for that signal and then drain with poll
 * until it returns null.
 */
package com.telmebex.streamer.queue;

import com.telmebex.streamer.data.AudioData;
import com.telmebex.streamer.data.VideoData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音视频数据存储队列
 */
public class QueueManager {
    private static final String TAG = QueueManager.class.getSimpleName();

    /**
     * Created lazily by the first getInstance call and then shared by every caller, so both queues
     * and both flags are process-wide.
     */
    private static QueueManager instance = null;
    private AtomicBoolean videoEnabled = new AtomicBoolean(false);
    private AtomicBoolean audioEnabled = new AtomicBoolean(false);
    /**
     * Bounded at 100 video frames and 5 audio frames; offer on a full queue returns false and the
     * frame is discarded rather than blocking the producer.
     */
    private BlockingQueue<VideoData> videoQueue = new LinkedBlockingQueue<>(100);
    private BlockingQueue<AudioData> audioQueue = new LinkedBlockingQueue<>(5);

    private QueueListener videoListener;
    private QueueListener audioListener;

    private QueueManager() {
    }

    public static QueueManager getInstance() {
        if (instance == null) {
            instance = new QueueManager();
        }
        return instance;
    }

    /**
     * Both flags start false, so every offer before setEnabled(true) is dropped.
     */
    public void setEnabled(boolean enabled) {
        videoEnabled.set(enabled);
        audioEnabled.set(enabled);
    }

    /**
     * Set this before enabling, because offerVideo calls it with no null check whenever a frame
     * enters an empty queue.
     */
    public void setVideoListener(QueueListener l) {
        videoListener = l;
    }

    public void setAudioListener(QueueListener l) {
        audioListener = l;
    }

    /**
     * 音视频数据输入
     */
    public boolean offerVideo(VideoData data) {
        if (!videoEnabled.get()) {
            return false;
        }
        // Notifies only on the empty to non-empty change: offering A to an empty queue notifies,
        // then offering B while A waits does not. True is returned without checking offer, since
        // an empty queue of capacity 100 or 5 has room.
        if (videoQueue.isEmpty()) {
            videoQueue.offer(data);
            videoListener.onDataAvailable();
            return true;
        } else {
            return videoQueue.offer(data);
        }
    }

    public boolean offerAudio(AudioData data) {
        if (!audioEnabled.get()) {
            return false;
        }
        if (audioQueue.isEmpty()) {
            audioQueue.offer(data);
            audioListener.onDataAvailable();
            return true;
        } else {
            return audioQueue.offer(data);
        }
    }

    /**
     * 音视频数据输出
     */
    public VideoData pollVideo() {
        // Non-blocking; returns null once the queue is empty.
        return videoQueue.poll();
    }

    public AudioData pollAudio() {
        return audioQueue.poll();
    }

    public void clearAudio() {
        audioQueue.clear();
    }

    public void clearVideo() {
        videoQueue.clear();
    }

    /**
     * onStart and onStop are never called by this class; only onDataAvailable is.
     */
    public interface QueueListener {
        void onDataAvailable();
        void onStart();
        void onStop();
    }
}
