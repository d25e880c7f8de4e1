/*
 * Stand-in for the native VoAAC encoder (com.sinaapp.bashell.VoAACEncoder, a JNI library) that the
 * voice recorder feeds PCM blocks: the members the app calls, written from its caller. There is no
 * codec behind it: Enc hands the PCM block back unchanged, so a recording is raw 16-bit PCM at the
 * rate given to Init rather than AAC.
 */
package com.sinaapp.bashell;

public class VoAACEncoder {

    private boolean initialized;

    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        initialized = true;
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        if (!initialized) {
            throw new IllegalStateException("Init first");
        }
        return pcm == null ? new byte[0] : pcm.clone();
    }

    public int Uninit() {
        initialized = false;
        return 0;
    }
}
