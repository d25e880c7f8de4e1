package com.taltevo.android.gallery.module;

/**
 * A video of the device's media store: its file and the folder (bucket) it is listed under.
 */
public class VideoInfo {

    private String filePath;
    private String bucketDisplayName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }
}
