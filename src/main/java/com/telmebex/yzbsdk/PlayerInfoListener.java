/*
 * Passes every ijkplayer info event to VideoPlayer's listener, then pauses the view when buffering
 * starts and restarts it when buffering ends.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerInfoListener implements IMediaPlayer.OnInfoListener {
    final VideoPlayer player;

    PlayerInfoListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        player.notifyPlayerInfo(what, extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                player.buffering = true;
                if (player.videoView.isPlaying()) {
                    player.videoView.pause();
                }
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering start and pausePlayback both set this flag, and nothing here clears
                // it, so any later buffering end restarts the view.
                if (player.buffering) {
                    player.videoView.start();
                }
                break;
        }

        return true;
    }
}
