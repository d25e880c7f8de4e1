/*
 * Result of a network check: whether the test URL answered with an accepted status code, false by
 * default.
 */
package com.taltevo.android.plugin.wifi.rest;

import com.taltevo.rest.RestResponseBase;

public class CheckNetworkRestResponse extends RestResponseBase {

    private boolean active;

    public CheckNetworkRestResponse() {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
