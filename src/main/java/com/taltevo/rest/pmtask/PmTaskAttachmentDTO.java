/*
 * Describes an attachment of a task as returned to clients: an id, a content type, and both a
 * content URI and a content URL.
 */
package com.taltevo.rest.pmtask;

public class PmTaskAttachmentDTO {
    private Long id;
    private String contentType;
    private String contentUri;
    /**
     * Held separately from contentUri; nothing here derives one from the other, so both must be
     * filled.
     */
    private String contentUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
