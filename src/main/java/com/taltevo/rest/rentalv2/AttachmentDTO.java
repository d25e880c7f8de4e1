/*
 * Plain data holder for one attachment sent with a bill item request: a byte attachment type,
 * inline text content, a content type string and a content URI.
 */
package com.taltevo.rest.rentalv2;

public class AttachmentDTO {
    /**
     * Boxed Byte with no mapping to named types in this class, so the caller decides what each
     * code means.
     */
    private Byte attachmentType;
    private String content;
    private String contentType;
    private String contentUri;

    public Byte getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(Byte attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
