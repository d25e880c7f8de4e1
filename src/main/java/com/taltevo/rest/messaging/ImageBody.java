/*
 * Mutable description of an image file (two locations, file name, format, size, width and height)
 * whose toString serializes it to JSON with Gson.
 */
package com.taltevo.rest.messaging;

import com.google.gson.Gson;

public class ImageBody {
    private String url;
    private String uri;
    private String filename;
    private String format;
    private Long fileSize;
    /**
     * Width and height are boxed, so an unknown dimension stays null rather than zero, and Gson
     * leaves it out of the JSON.
     */
    private Integer width;
    private Integer height;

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

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // A fresh Gson per call turns field names into JSON keys; for example a width of 640 with
        // everything else null prints as {"width":640}.
        return new Gson().toJson(this);
    }
}
