package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoPlayer player;

    PlayerErrorListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
        player.notifyPlayerError(arg1, arg2);
        return true;
    }
}
