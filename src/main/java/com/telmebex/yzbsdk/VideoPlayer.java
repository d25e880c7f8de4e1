/*
 * Plays a watched video in a YZBVideoView through ijkplayer and tracks the watch session with the
 * API. startPlayback loads the native libraries and installs four ijkplayer listeners, which
 * forward to the PlayerCallbacks listeners set here. startWatch asks the API for a play URL, which
 * WatchStartCallback gives to the view. The watchId from that reply is sent with the later
 * stopWatch request. setVideoView and setContext must be called before startPlayback, or view
 * setup is skipped.
 */
package com.telmebex.yzbsdk;

import android.content.Context;
import android.view.View;

import com.telmebex.apihelper.ApiHelper;
import com.telmebex.player.media.widget.MediaController;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Manage and control video playback.
 */
public class VideoPlayer {

    YZBVideoView videoView;
    private Context context;
    /**
     * Set by pausePlayback and by the buffering-start event; resumePlayback acts only while it is
     * true.
     */
    protected boolean buffering;
    private MediaController mediaController;
    private String videoUrl;
    /**
     * -1 marks a pause of a playing video, so resumePlayback does not seek. Otherwise it holds the
     * position at which playback was stopped.
     */
    private long lastPosition = 0;
    private boolean wasPlaying;
    private boolean pausedByUser;
    /**
     * Taken from the watch-start reply and sent with the watch-stop request; it is 0 if stopWatch
     * runs before that reply.
     */
    int watchId;

    PlayerCallbacks.PlaybackStartListener preparedListener;
    PlayerCallbacks.PlaybackCompletionListener completionListener;
    private PlayerCallbacks.PlaybackBufferListener infoListener;
    private PlayerCallbacks.PlaybackErrorListener errorListener;

    public void setPreparedListener(PlayerCallbacks.PlaybackStartListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setCompletionListener(PlayerCallbacks.PlaybackCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setInfoListener(PlayerCallbacks.PlaybackBufferListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(PlayerCallbacks.PlaybackErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setVideoView(YZBVideoView videoView) {
        this.videoView = videoView;
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void startWatch(String appKey, String appSecret, String appUserId, String videoId) {
        requestWatchStart(appKey, appSecret, appUserId, videoId);
    }

    public void stopWatch(String appKey, String appSecret, String appUserId, String videoId) {
        requestWatchStop(appKey, appSecret, appUserId, videoId);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * A playing view is only paused. A view that is not playing has its position saved and is then
     * stopped. Either way buffering is set, so resumePlayback will act.
     */
    public void pausePlayback() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                lastPosition = -1;
                videoView.pause();
            } else {
                lastPosition = videoView.getCurrentPosition();
                wasPlaying = true;
                videoView.stopPlayback();
            }
            buffering = true;
        }
    }

    public void startPlayback() {
        // The native libraries are loaded before the view is set up, and profiling starts here;
        // stopPlayback ends it.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        setupVideoView();
    }

    /**
     * Seeks to the position saved by pausePlayback unless it is -1, then starts the view. Nothing
     * happens while buffering is false or the view is already playing.
     */
    public void resumePlayback() {
        if (videoView != null && buffering && !videoView.isPlaying()) {
            if (!pausedByUser && lastPosition >= 0) {
                videoView.seekTo(lastPosition);
            }

            if (wasPlaying) {
                wasPlaying = false;
            }

            videoView.start();
        }
    }

    /**
     * The profile end runs even when no view is set.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        IjkMediaPlayer.native_profileEnd();
    }

    private void setupVideoView() {
        // Without a URL the view gets its path later from WatchStartCallback.
        if (videoView != null && context != null) {
            videoView.initVideoView(context, false);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new PlayerPreparedListener(this));
            videoView.setOnCompletionListener(new PlayerCompletionListener(this));
            videoView.setOnInfoListener(new PlayerInfoListener(this));
            videoView.setOnErrorListener(new PlayerErrorListener(this));
            if (videoUrl != null) {
                videoView.setVideoPath(videoUrl);
            }
        }
    }

    private void requestWatchStart(String appKey, String appSecret, String appUserId, String videoId) {
        ApiHelper.getInstance(context).sdkWatchStart(appKey, appSecret, appUserId, videoId, new WatchStartCallback(this));
    }

    private void requestWatchStop(String appKey, String appSecret, String appUserId, String videoId) {
        ApiHelper.getInstance(context).sdkWatchStop(appKey, appSecret, appUserId, videoId, watchId, new WatchStopCallback(this));
    }

    /**
     * Reached from the ijkplayer listeners and from WatchStartCallback; both notify methods drop
     * the event when no listener is set.
     */
    final void notifyPlayerInfo(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
    }

    final void notifyPlayerError(int errid, int extra) {
        if (errorListener != null) {
            errorListener.onError(errid, extra);
        }
    }

}
