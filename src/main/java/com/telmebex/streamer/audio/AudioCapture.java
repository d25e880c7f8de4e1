/*
 * Reads mono 16-bit PCM from the microphone and hands each chunk, stamped with a sample-count
 * clock, to an AudioEncoder. Calls go configure, startRecording, then captureLoop, which blocks
 * its thread until stopCapture is called from another thread, then release. The recording and
 * muted flags are atomic, so other threads can flip them while the loop runs.
 */
package com.telmebex.streamer.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telmebex.streamer.test.AudioEncoder;

import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AudioCapture {

    private static AudioCapture instance = null;

    private AudioRecord recorder;
    private short[] samples;
    private ShortBuffer sampleBuffer;
    private AtomicBoolean recording = new AtomicBoolean(false);
    private int bufferSize;
    private int sampleRate;
    private int samplesRead;
    private AtomicBoolean muted = new AtomicBoolean(false);
    private AtomicLong timestampUs = new AtomicLong();
    private long startTimeUs;

    /**
     * Lazily creates the single shared instance on the first call; later calls return that same
     * object.
     */
    public static AudioCapture getInstance() {
        if (instance == null) {
            instance = new AudioCapture();
        }
        return instance;
    }


    private AudioCapture() {}


    /**
     * Creates the microphone recorder for mono 16-bit PCM.
     *
     * @param sampleRate sample rate in Hz
     */
    public void configure(int sampleRate) {
        // The platform's minimum size for these settings also sets the recorder's buffer, the
        // array length and how much each read asks for.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        samples = new short[bufferSize];
        sampleBuffer = ShortBuffer.wrap(samples);

        this.sampleRate = sampleRate;
    }

    public void startRecording() {
        recorder.startRecording();
        startTimeUs = System.currentTimeMillis()*1000l;
    }

    public void captureLoop(AudioEncoder encoder) {
        recording.set(true);
        long sampleCount = 0;
            try {
                    while (recording.get()) {
                        samplesRead = recorder.read(samples, 0, bufferSize);
                        if (samplesRead > 0) {

                            sampleCount += samplesRead;
                            // The timestamp marks the end of all samples read so far: at 44100 Hz,
                            // 22050 samples give 22050*1000000/44100 = 500000 µs.
                            timestampUs.set(sampleCount*1000000L/sampleRate);

                            // Silencing happens after the clock advances, so muted audio keeps a
                            // continuous timeline.
                            if (muted.get()) {
                                for (int i = 0; i < samplesRead; ++i) {
                                    samples[i] = 0;
                                }
                            }
                            encoder.encodeSamples(sampleBuffer, samplesRead, timestampUs.get());
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public void stopCapture() {
        recording.set(false);
    }

    public void release() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }
}
