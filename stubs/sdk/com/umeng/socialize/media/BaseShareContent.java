package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: the content of a share. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class BaseShareContent {
    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareMedia(UMImage shareMedia) {
        this.shareImage = shareMedia;
    }
}
