/*
 * Describes one attachment by content type and content URI; CompleteTaskCommand carries a list of
 * these. Neither string's format is checked.
 */
package com.taltevo.rest.pmtask;

public class AttachmentDescriptor {
    private String contentType;
    private String contentUri;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }
}
