package com.taltevo.rest.common;

public class OpenDoorActionData {
    private String vender;

    public String getVender() {
        return vender;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }
}
