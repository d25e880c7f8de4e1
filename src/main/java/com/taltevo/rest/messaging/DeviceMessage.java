/*
 * Holds a title, alert text, action string and a map of extra string pairs, with getters and
 * setters that keep references exactly as passed.
 */
package com.taltevo.rest.messaging;

import java.util.Map;

public class DeviceMessage {
    private String title;
    private String alert;
    private String action;
    private Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it changes this message's contents.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
