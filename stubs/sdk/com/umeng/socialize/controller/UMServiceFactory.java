package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share SDK: the share service factory. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
