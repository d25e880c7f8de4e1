/*
 * Names the QR code to look up by its string qrid.
 */
package com.taltevo.rest.qrcode;

public class GetQRCodeInfoCommand {
    private String qrid;

    public String getQrid() {
        return qrid;
    }

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }
}
