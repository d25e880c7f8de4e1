/*
 * Holds the content url of one enterprise attachment, nullable and unchecked.
 */
package com.taltevo.rest.enterprise;

public class EnterpriseAttachmentDTO {
    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
