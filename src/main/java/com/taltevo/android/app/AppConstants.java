/*
 * Fixed integer app ids shared as interface constants, which are implicitly public static final.
 */
package com.taltevo.android.app;

public interface AppConstants {

    final int APPID_FAMILY = 9;
    final int APPID_MESSAGING = 7;
    final int APPID_GROUP = 12;

}
