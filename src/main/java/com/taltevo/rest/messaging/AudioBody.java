/*
 * Mutable description of an audio file (two locations, file name, format, size and duration) whose
 * toString renders the object as JSON through Gson instead of the default identity string.
 */
package com.taltevo.rest.messaging;

import com.google.gson.Gson;

public class AudioBody {
    private String url;
    private String uri;
    private String filename;
    private String format;
    private Long fileSize;
    /**
     * Duration is held as text, so no numeric unit or range is enforced here.
     */
    private String duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; Gson omits null fields by default, so unset properties
        // are absent from the output.
        return new Gson().toJson(this);
    }
}
