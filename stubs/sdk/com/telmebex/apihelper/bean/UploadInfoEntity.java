/* Stand-in for the live SDK's answer bean UploadInfoEntity (com.telmebex.apihelper.bean), with the fields its callers read. */
package com.telmebex.apihelper.bean;

public class UploadInfoEntity {
    private String sid;
    private String upload_url;

    public String getSid() {
        return sid;
    }

    public String getUpload_url() {
        return upload_url;
    }
}
