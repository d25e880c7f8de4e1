/*
 * Request body that WifiMgmtRequest sends to /aclink/wifiMgmt: the door's id with the Wi-Fi name
 * and password, held as plain settable fields.
 */
package com.taltevo.android.plugin.accesscontrol.rest.temporary;

public class WifiMgmtCmd {
    private Long doorId;
    private String wifiSsid;
    private String wifiPwd;

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }
}
