package com.taltevo.android.plugin.accesscontrol.model;

public class Authorizerecord {
    private String keyName;
    private String authorizeMan;
    private String time;

    public String getKeyName() {
        String keyName = this.keyName;
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getAuthorizeMan() {
        String authorizeMan = this.authorizeMan;
        return authorizeMan;
    }

    public void setAuthorizeMan(String authorizeMan) {
        this.authorizeMan = authorizeMan;
    }

    public String getTime() {
        String time = this.time;
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Authorizerecord() {
    }

}
