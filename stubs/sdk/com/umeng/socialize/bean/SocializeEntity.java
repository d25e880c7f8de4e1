package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: what a share was about. No share platform is reachable here, so a share
 * reaches no one and ends with a not-shared status code.
 */
public class SocializeEntity {
}
