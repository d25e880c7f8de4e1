/*
 * Wraps a local file path as an upload source, deriving its format and upload category from the
 * lowercased file extension and reporting its size from the file system. For example, "Photo.JPG"
 * gives format "jpg" and category "image", "song.mp3" gives "audio/mp3", "clip.mp4" gives
 * "unknow", and a name without a dot gives format "unknown". A string metadata map sits beside the
 * path and is filled through setMeta.
 */
package com.taltevo.android.volley.vendor.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileStorage implements StorageBase {

    String filePath;
    Map<String, String> metaInfo = new HashMap<>();

    @Override
    public InputStream newInputStream() throws Exception {
        // An empty path is rejected before any open attempt; otherwise the caller gets a fresh
        // stream each call and owns closing it.
        if(filePath.isEmpty()) {
            throw new Exception("filePath error: " + this.filePath);
        }

        InputStream targetStream = new FileInputStream(this.filePath);
        return targetStream;
    }

    public FileStorage(String path) {
        this.filePath = path;
    }

    @Override
    public String getFormat() {

        // FilenameUtils.getExtension returns the text after the last dot of the final name
        // segment, or an empty string when there is none.
        String ext = FilenameUtils.getExtension(this.filePath).toLowerCase();

        if(ext.isEmpty()) {
            return "unknown";
        } else {
            return ext;
        }
    }

    /**
     * Keys are lowercase so they match the lowercased extension; audio entries carry a subtype
     * suffix, so the category alone cannot be compared against UPLOAD_AUDIO.
     */
    private static final Map<String, String> extMap = Collections.unmodifiableMap(new HashMap<String, String>(){
        {
            put("jpeg", StorageConstant.UploadType.UPLOAD_IMAGE);
            put("jpg", StorageConstant.UploadType.UPLOAD_IMAGE);
            put("gif", StorageConstant.UploadType.UPLOAD_IMAGE);
            put("webp", StorageConstant.UploadType.UPLOAD_IMAGE);
            put("png", StorageConstant.UploadType.UPLOAD_IMAGE);
            put("bmp", StorageConstant.UploadType.UPLOAD_IMAGE);

            put("m4a", StorageConstant.UploadType.UPLOAD_AUDIO + "/m4a");
            put("mp3", StorageConstant.UploadType.UPLOAD_AUDIO + "/mp3");

            put("pdf", StorageConstant.UploadType.UPLOAD_FILE);
            put("doc", StorageConstant.UploadType.UPLOAD_FILE);
            put("xls", StorageConstant.UploadType.UPLOAD_FILE);
        }
    });

    @Override
    public String getUploadType() {
        String ext = FilenameUtils.getExtension(this.filePath).toLowerCase();

        // Any extension missing from the table, including video ones such as "mp4", falls through
        // to the unknown category.
        if(extMap.containsKey(ext)) {
            return extMap.get(ext);
        }

        return StorageConstant.UploadType.UPLOAD_UNKNOW;
    }

    @Override
    public Map<String, String> getMeta() {

        // Returns the live map, so entries added later through setMeta are seen by earlier callers
        // too.
        return this.metaInfo;
    }

    public void setMeta(String key, String value) {
        metaInfo.put(key, value);
    }

    @Override
    public long getTotalLength() {
        // A missing path or a directory yields 0, the same value as an empty file.
        File f = new File(filePath);
        if (f != null && f.isFile()) {
            return f.length();
        }
        return 0;
    }
}
