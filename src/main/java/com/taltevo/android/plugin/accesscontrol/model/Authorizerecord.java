/*
 * Plain holder of three Strings, keyName, authorizeMan and time, set and read through accessors;
 * unlike the other beans here it does not implement Serializable.
 */
package com.taltevo.android.plugin.accesscontrol.model;

public class Authorizerecord {
    private String keyName;
    private String authorizeMan;
    /**
     * Stored as text, so no date parsing or format check happens here.
     */
    private String time;

    public String getKeyName() {
        return this.keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getAuthorizeMan() {
        return this.authorizeMan;
    }

    public void setAuthorizeMan(String authorizeMan) {
        this.authorizeMan = authorizeMan;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Authorizerecord() {
    }
}
