package com.telmebex.yzbsdk;

/**
 * The upload task.
 * 
 * */
public interface UploadTask {

    /**
     * Get unique taskId.
     * 
     * */
    public String getTaskId();

    /**
     * Get the upload file size.
     * 
     * */
    public long getTotalSize();

    /**
     * Returns the sum size of the uploaded data.
     * 
     * */
    public long getCurrent();

    /**
     * Returns the uploaded percentage.
     * 
     * */
    public int getUploadProgress();

    /**
     * Returns the publish percentage.
     * 
     * */
    public int getPublishProgress();

    /**
     * Returns the video id.
     * 
     * */
    public String getVid();

    /**
     * Returns url address of the thumb file.
     * 
     * */
    public String getThumbUrl();

}
