/*
 * Wraps one nullable Byte status code whose values are not defined here.
 */
package com.taltevo.rest.wifi;

public class VerifyWifiDTO {
    private Byte status;

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}
