/*
 * Publish status values returned by YZBUpload.getPublishStatus, failure codes passed to the upload
 * callbacks, and the listener types for YZBUpload.init and YZBUpload.upload.
 */
package com.telmebex.yzbsdk;

public interface IYZBUpload {
    public static final int PUBLISHING = 0;
    public static final int PUBLISH_FAILED = 1;
    public static final int PUBLISH_SUCCESSED = 2;
    /**
     * YZBUpload.getPublishStatus returns this when no upload task has been started.
     */
    public static final int PUBLISH_INVALID = -1;

    /**
     * Failure codes run from 10000 to 10007.
     */
    public static final int ERROR_NETWORK = 10001;
    public static final int ERROR_INVALID_FORMAT = 10002;
    public static final int ERROR_INVALID_SIZE = 10003;
    public static final int ERROR_SYSTEM = 10004;
    public static final int ERROR_GET_UPLOAD_URL = 10005;
    public static final int ERROR_INIT = 10006;
    public static final int ERROR_FILE_NOT_EXIST = 10007;
    /**
     * YZBUpload.init reports this, with an empty message, when the server error is
     * E_APP_INVALID_KEY_SECRET.
     */
    public static final int ERROR_CHECK_SIGN = 10000;

    /**
     * init() callback listener.
     * 
     * */
    public static interface InitListener {
        /**
         * This session id is also the upload id that YZBUpload.cancelUpload accepts.
         */
        public void onSuccess(String sessionId);
        public void onFailed(int errorCode, String errorMsg);
    }

    /**
     * upload() callback listener.
     * 
     * */
    public static interface UploadListener {
        // upload callback
        public void onUploading(UploadTask uploadTask);
        /**
         * Before any real task exists, YZBUpload passes a placeholder whose ids are null and whose
         * sizes and progress are 0.
         */
        public void onUploadFailed(UploadTask uploadTask, int failureCode);
        public void onUploadDone(UploadTask uploadTask);
        public void onUploadCancelled(UploadTask uploadTask);
        // publish callback
        public void onPublishDone(UploadTask uploadTask);
        public void onPublishing(UploadTask uploadTask);
        public void onPublishFailed(UploadTask uploadTask, int failureCode);
    }
    

}
