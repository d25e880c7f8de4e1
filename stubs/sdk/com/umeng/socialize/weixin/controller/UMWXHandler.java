package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK: the WeChat platform handler. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class UMWXHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
    }

    public void showCompressToast(boolean show) {
    }
}
