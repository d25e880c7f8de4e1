package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK: an image to share. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
