/* Stand-in for the live SDK's answer bean PublishInfoEntity (com.telmebex.apihelper.bean), with the fields its callers read. */
package com.telmebex.apihelper.bean;

public class PublishInfoEntity {
    private int status;
    private String vid;
    private String thumb_url;

    public int getStatus() {
        return status;
    }

    public String getVid() {
        return vid;
    }

    public String getThumb_url() {
        return thumb_url;
    }
}
