package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng share SDK: the share service. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class UMSocialService {

    /** Status code of a share that reached no platform. */
    public static final int STATUS_NOT_SHARED = 40000;

    private BaseShareContent shareMedia;
    private final Config config = new Config();
    private SocializeListeners.SnsPostListener registered;

    /** The service's settings: whether it shows its own toasts. */
    public static class Config {
        private boolean toast = true;

        public void closeToast() {
            toast = false;
        }

        public boolean isToastShown() {
            return toast;
        }
    }

    public Config getConfig() {
        return config;
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        if (registered == listener) {
            registered = null;
        }
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public BaseShareContent getShareMedia() {
        return shareMedia;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_NOT_SHARED, new SocializeEntity());
        }
    }
}
