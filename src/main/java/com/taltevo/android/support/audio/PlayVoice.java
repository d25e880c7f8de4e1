package com.taltevo.android.support.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.taltevo.android.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays voice clips (local files, or remote ones kept in the voice directory once loaded), one at a
 * time. The view of the clip that plays is marked selected while it plays.
 */
public class PlayVoice {

    public interface OnVoiceStatusChanged {
        /** The clip is ready to play; its length in ms. */
        void onPrepare(int duration);

        void onStop();
    }

    private final Context mContext;
    private final File mDir;
    private MediaPlayer mPlayer;
    private View mPlayingView;
    private OnVoiceStatusChanged mListener;
    private int mDuration;

    public PlayVoice(Context context, String dir) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDir = new File(dir);
    }

    private static boolean isRemote(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private File cacheFile(String url) {
        return new File(mDir, Integer.toHexString(url.hashCode()) + ".voice");
    }

    /** Fetches a remote clip into the voice directory in the background, so it plays at once later. */
    public void prepareLoad(final String url) {
        if (url == null || !isRemote(url) || cacheFile(url).exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = cacheFile(url);
                File part = new File(mDir, target.getName() + ".part");
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (!mDir.exists() && !mDir.mkdirs()) {
                        return;
                    }
                    in = new URL(url).openStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(target);
                } catch (Exception e) {
                    Utils.close(out);
                    Utils.close(in);
                    part.delete();
                }
            }
        }, "voice-load").start();
    }

    public boolean play(String path, View view, OnVoiceStatusChanged listener) {
        return play(path, view, view, 0, listener);
    }

    /**
     * Plays the clip; a tap on the clip that is playing stops it instead.
     * direction: 0 for the user's own clip, 1 for another's (which side the view shows).
     * @return true when the clip started
     */
    public boolean play(String path, View view, View animView, int direction, OnVoiceStatusChanged listener) {
        if (path == null) {
            return false;
        }
        boolean same = mPlayer != null && animView != null && animView == mPlayingView;
        stopPlay();
        if (same) {
            return false;
        }
        String source = path;
        if (isRemote(path) && cacheFile(path).exists()) {
            source = cacheFile(path).getAbsolutePath();
        }
        mListener = listener;
        mPlayingView = animView;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(source);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            mPlayer.prepare();
            mDuration = mPlayer.getDuration();
            if (mListener != null) {
                mListener.onPrepare(mDuration);
            }
            mPlayer.start();
            if (mPlayingView != null) {
                mPlayingView.setSelected(true);
            }
            return true;
        } catch (Exception e) {
            stopPlay();
            return false;
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Length in ms of the clip last prepared. */
    public int getAudioDuration() {
        return mDuration;
    }

    public void stopPlay() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayingView != null) {
            mPlayingView.setSelected(false);
            mPlayingView = null;
        }
        OnVoiceStatusChanged listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    /** Stops playing and lets go of the player. */
    public void quit() {
        stopPlay();
    }
}
