package com.taltevo.android.plugin.videoconf;

/**
 * What a screen hears from a video meeting it starts or joins.
 */
public interface VideoStateListener {

    void onInitial();

    void onInitialDone();

    void onCancel();

    void onError(int code, String msg);

    void onStatusSync(int status, int currentCount, String currentName, int currentTCP);
}
