package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: the content of an e-mail share. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class MailShareContent extends BaseShareContent {
}
