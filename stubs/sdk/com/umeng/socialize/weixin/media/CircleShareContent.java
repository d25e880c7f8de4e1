package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng share SDK: a WeChat moments share's content. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class CircleShareContent extends BaseShareContent {
}
