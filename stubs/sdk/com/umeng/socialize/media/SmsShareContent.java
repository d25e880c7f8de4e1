package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: the content of a text message share. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class SmsShareContent extends BaseShareContent {
}
