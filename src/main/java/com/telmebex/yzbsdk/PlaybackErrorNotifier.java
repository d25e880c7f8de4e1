/*
 * Maps player error types to YZBSdk error codes. The values -10001 to -10005 raised by
 * WatchStartCallback become 6, 202, 203, 8 and 204. -10000, 200 and the listed IMediaPlayer
 * MEDIA_ERROR constants become 201.
 */
package com.telmebex.yzbsdk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlaybackErrorNotifier implements PlayerCallbacks.PlaybackErrorListener {
    final YZBSdk owner;

    PlaybackErrorNotifier(YZBSdk yzbSdk) {
        this.owner = yzbSdk;
    }

    @Override
    public boolean onError(int errorType, int extra) {
        // Unmatched types report nothing, and true is returned either way.
        switch (errorType) {
            case -10002:
                owner.notifyError(202);
                break;

            case -10005:
                owner.notifyError(204);
                break;

            case -10004:
                owner.notifyError(8);
                break;

            case -10003:
                owner.notifyError(203);
                break;

            case -10001:
                owner.notifyError(6);
                break;

            case -10000:
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case IMediaPlayer.MEDIA_ERROR_IO:
            case IMediaPlayer.MEDIA_ERROR_MALFORMED:
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
            case 200:
                owner.notifyError(201);
                break;
        }
        return true;
    }
}
