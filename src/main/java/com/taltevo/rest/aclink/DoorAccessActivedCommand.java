/*
 * Request body of a Long doorId, a String hardwareId, a Long time and a String content. The time
 * is a plain Long, so GsonHelper's millisecond Date adapter does not apply and the number is sent
 * exactly as set.
 */
package com.taltevo.rest.aclink;

public class DoorAccessActivedCommand {
    private Long doorId;
    private String hardwareId;
    private Long time;
    private String content;

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
