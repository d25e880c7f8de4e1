/* Stand-in for the live SDK's answer bean VideoEntity (com.telmebex.apihelper.bean), with the fields its callers read. */
package com.telmebex.apihelper.bean;

public class VideoEntity {
    private int horizontal;
    private int watchid;
    private String play_url;

    public int getHorizontal() {
        return horizontal;
    }

    public int getWatchid() {
        return watchid;
    }

    public String getPlay_url() {
        return play_url;
    }
}
