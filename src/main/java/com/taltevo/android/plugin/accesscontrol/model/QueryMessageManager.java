/*
 * Holds per-device query state: a MAC address string, two int counters and a list of DoorMessage
 * objects. The counters have no increment logic here, so callers read them, change them and write
 * them back through the setters. Both counters start at 0 and the list starts at null.
 */
package com.taltevo.android.plugin.accesscontrol.model;

import com.taltevo.rest.aclink.DoorMessage;

import java.util.List;

public class QueryMessageManager {
    private String macAddress;
    private int hasSendCount;
    private int hasChangedCount;
    private List<DoorMessage> doorMessageList;

    public QueryMessageManager() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getHasSendCount() {
        return hasSendCount;
    }

    public void setHasSendCount(int hasSendCount) {
        this.hasSendCount = hasSendCount;
    }

    public int getHasChangedCount() {
        return hasChangedCount;
    }

    public void setHasChangedCount(int hasChangedCount) {
        this.hasChangedCount = hasChangedCount;
    }

    public List<DoorMessage> getDoorMessageList() {
        return doorMessageList;
    }

    public void setDoorMessageList(List<DoorMessage> doorMessageList) {
        this.doorMessageList = doorMessageList;
    }
}
