/*
 * Attachment as shown on a rental bill, with a byte type, a content string and a resource URL;
 * unlike AttachmentDTO it has no content type or content URI field.
 */
package com.taltevo.rest.rentalv2;

public class BillAttachmentDTO {
    private Byte attachmentType;
    private String content;
    private String resourceUrl;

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

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
