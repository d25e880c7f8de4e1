package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng share SDK: the text message platform handler. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class SmsHandler {

    public void addToSocialSDK() {
    }
}
