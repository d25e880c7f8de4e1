package com.taltevo.rest.version;

/**
 * <ul>
 * <li>infoUrl: 版本说明页</li>
 * <li>downloadUrl: 安装包地址</li>
 * </ul>
 */
public class VersionUrlResponse {

    private String infoUrl;
    private String downloadUrl;

    public VersionUrlResponse() {
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
