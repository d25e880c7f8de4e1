/*
 * Start listener that reports info code 201 to its YZBSdk owner on each call and returns true.
 */
package com.telmebex.yzbsdk;

class PlaybackStartNotifier implements PlayerCallbacks.PlaybackStartListener {
    final YZBSdk owner;

    PlaybackStartNotifier(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public boolean onPlaybackStart() {
        owner.notifyInfo(201);
        return true;
    }
}
