/*
 * Maps the player's buffering-start and buffering-end info types to info codes 203 and 204 on the
 * YZBSdk owner. Other info types are ignored, and every call returns true.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackBufferNotifier implements PlayerCallbacks.PlaybackBufferListener {
    final YZBSdk owner;

    PlaybackBufferNotifier(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public boolean onInfo(int infoType, int extra) {
        switch (infoType) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                owner.notifyInfo(203);
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                owner.notifyInfo(204);
                break;
        }
        return true;
    }
}
