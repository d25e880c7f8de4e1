/* Stand-in for the live SDK's answer bean LiveInfoEntity (com.telmebex.apihelper.bean), with the fields its callers read. */
package com.telmebex.apihelper.bean;

public class LiveInfoEntity {
    private String vid;
    private String live_url;

    public String getVid() {
        return vid;
    }

    public String getLive_url() {
        return live_url;
    }
}
