/*
 * Forwards each ijkplayer error's what and extra values to VideoPlayer.notifyPlayerError, then
 * returns true to mark the error as handled.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoPlayer player;

    PlayerErrorListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        player.notifyPlayerError(what, extra);
        return true;
    }
}
