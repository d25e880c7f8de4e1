/*
 * Answer payload of four Strings: a version, downloadUrl, infoUrl and a message. The version is
 * kept as text, so comparing two versions takes parsing by the caller; plain string order puts
 * "10" before "9".
 */
package com.taltevo.rest.aclink;

public class AclinkUpgradeResponse {
    private String version;
    private String downloadUrl;
    private String infoUrl;
    private String message;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
