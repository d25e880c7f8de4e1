/*
 * Groups the string values used as upload types for images, audio, video and unrecognized content.
 */
package com.taltevo.android.message.client;

public class StorageConstant {
    public class UploadType {
        public static final String UPLOAD_IMAGE = "image";
        public static final String UPLOAD_AUDEO = "audio";
        public static final String UPLOAD_VIDEO = "video";
        public static final String UPLOAD_UNKNOW = "unknow";
    }
}
