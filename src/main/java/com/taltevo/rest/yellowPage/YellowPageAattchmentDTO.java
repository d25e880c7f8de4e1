/*
 * Holds a contentUri and a contentUrl string, the same two fields as ServiceAllianceAttachmentDTO.
 * The types share no supertype, so values must be copied field by field.
 */
package com.taltevo.rest.yellowPage;

public class YellowPageAattchmentDTO {
    private String contentUri;
    private String contentUrl;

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
