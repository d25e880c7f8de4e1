/*
 * Request holder of three strings: an app key, a type and a uri. Each is kept unchanged, with no
 * format or presence checks.
 */
package com.taltevo.rest.user;

public class AppServiceAccessCommand {
    private String appKey;
    private String type;
    private String uri;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
