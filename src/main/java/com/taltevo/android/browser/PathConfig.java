/*
 * Plain record for one route row, stored by PathConfigBuilder and read by PathManager. type
 * selects web page, activity or fragment, and path holds JSON config for web rows or a class name
 * otherwise.
 */
package com.taltevo.android.browser;

/**
 * 协议参数
 */
public class PathConfig {

    public int _id;

    /**
     * 域名空间
     */
    public String namespace;

    /**
     * 协议类型
     */
    public int type;

    /**
     * 版本号
     */
    public int version;

    /**
     * 如果是web则以json格式:{"url":"adsfsa.asdf"}
     * 如果是类名则直接存储类名，如"com.taltevo.android.Debug"
     */
    public String path;

    public String name;

    public String icon;

    public String remark;

    /**
     * 账号ID
     */
    public int loginAccount;

    public int tableVersion;

    public static final int TYPE_WEB = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_FRAGMENT = 3;
}
