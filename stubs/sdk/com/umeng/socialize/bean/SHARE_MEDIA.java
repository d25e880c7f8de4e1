package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the share platforms. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL
}
