/*
 * When ijkplayer finishes preparing, notifies the VideoPlayer's start listener if one is set, then
 * starts the video view.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
    final VideoPlayer player;

    PlayerPreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (player.preparedListener != null) {
            player.preparedListener.onPlaybackStart();
        }

        player.videoView.start();
    }
}
