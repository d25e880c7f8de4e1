/* Stand-in for the live SDK's video view (com.telmebex.yzbsdk.YZBVideoView): a surface that takes a play url
   and reports prepared, playing, paused and stopped to the player's listeners; it decodes nothing. */
package com.telmebex.yzbsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class YZBVideoView extends SurfaceView {
    private final IMediaPlayer mPlayer = new IjkMediaPlayer();
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private String mPath;
    private boolean mPlaying;
    private boolean mLandscape;
    private long mPosition;

    public YZBVideoView(Context context) {
        super(context);
    }

    public YZBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initVideoView(Context context, boolean landscape) {
        mLandscape = landscape;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setLandscape() {
        mLandscape = true;
    }

    /** Takes the play url; the stand-in has nothing to load, so it reports prepared on the next pass. */
    public void setVideoPath(String path) {
        mPath = path;
        mPosition = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPath != null && mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mPlayer);
                }
            }
        });
    }

    public void start() {
        if (mPath != null) {
            mPlaying = true;
        }
    }

    public void pause() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    public void seekTo(long position) {
        mPosition = position;
    }

    public void stopPlayback() {
        mPlaying = false;
    }

    public void release(boolean clearTargetState) {
        mPlaying = false;
        if (clearTargetState) {
            mPath = null;
        }
    }
}
