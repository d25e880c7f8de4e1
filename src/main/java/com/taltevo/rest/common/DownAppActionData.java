/*
 * Holds one String, androidUrl, which stays null until its setter runs.
 */
package com.taltevo.rest.common;

public class DownAppActionData {
    private String androidUrl;

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
