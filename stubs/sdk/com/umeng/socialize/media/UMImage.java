package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK: an image to share. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    public int getResId() {
        return resId;
    }
}
