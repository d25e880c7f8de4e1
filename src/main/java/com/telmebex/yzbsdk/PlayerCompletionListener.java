/*
 * Adapts the ijkplayer completion callback to the VideoPlayer's PlaybackCompletionListener, doing
 * nothing when none is set.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerCompletionListener implements IMediaPlayer.OnCompletionListener {
    final VideoPlayer player;

    PlayerCompletionListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (player.completionListener != null) {
            player.completionListener.onPlaybackComplete();
        }
    }
}
