/*
 * Holds the category labels that upload sources report; FileStorage maps file extensions to these
 * and falls back to the unknown label.
 */
package com.taltevo.android.volley.vendor.storage;

public class StorageConstant {

    public class UploadType {
        public static final String UPLOAD_IMAGE = "image";
        public static final String UPLOAD_AUDIO = "audio";
        public static final String UPLOAD_VIDEO = "video";
        public static final String UPLOAD_FILE = "file";
        public static final String UPLOAD_UNKNOW = "unknow";
    }
}
