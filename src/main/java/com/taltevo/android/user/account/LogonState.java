/*
 * Declares a key name and integer codes 1 to 3 for account logon states.
 */
package com.taltevo.android.user.account;

public interface LogonState {
    String KEY_LOGON_STATE = "key_logon_state";

    public static final int LOGGED_IN = 3;
    public static final int LOGIN_IN_PROGRESS = 2;
    public static final int OFFLINE = 1;
}
