/*
 * Holds the disk cache size and socket timeouts in milliseconds; GsonRequest picks the Wi-Fi or
 * mobile request timeout.
 */
package com.taltevo.android.volley.vendor.impl;

/**
 * 配置参数
 */
public interface Config {

    public static final int DISK_BASED_CACHE_SIZE = 10 * 1024 * 1024;

    public static final int SO_TIMEOUT_3G = 60 * 1000;
    public static final int SO_TIMEOUT_3G_UPLOAD = 30 * 1000;
    public static final int SO_TIMEOUT_WIFI = 60 * 1000;
    public static final int SO_TIMEOUT_WIFI_UPLOAD = 15 * 1000;
}
