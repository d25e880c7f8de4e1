/*
 * Playback completion listener that reports info code 202 to its YZBSdk owner and always returns
 * true.
 */
package com.telmebex.yzbsdk;

class NetErrorListener implements PlayerCallbacks.PlaybackCompletionListener {
    final YZBSdk owner;

    NetErrorListener(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public boolean onPlaybackComplete() {
        owner.notifyInfo(202);
        return true;
    }
}
