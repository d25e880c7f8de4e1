/* Stand-in for the live SDK's player callbacks (com.telmebex.yzbsdk.PlayerCallbacks): the listeners VideoPlayer reports to. */
package com.telmebex.yzbsdk;

public interface PlayerCallbacks {
    interface PlaybackStartListener {
        boolean onPlaybackStart();
    }

    interface PlaybackCompletionListener {
        boolean onPlaybackComplete();
    }

    interface PlaybackBufferListener {
        boolean onInfo(int infoType, int extra);
    }

    interface PlaybackErrorListener {
        boolean onError(int errorType, int extra);
    }
}
