package com.taltevo.rest.aclink;

public class DoorAuthDTO {
    private Long id;
    private String doorName;
    private String nickname;
    private Byte status;
    private Long validFromMs;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Long getValidFromMs() {
        return validFromMs;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }
}
