package com.taltevo.android.volley;

/**
 * State of the session as the REST layer reports it in the authorization broadcast.
 */
public enum AuthorizationState {
    IDLE(0), SUCCESS(1), INVALID(2), KICK_OFF(3), EXIT(4);

    public final int code;

    AuthorizationState(int code) {
        this.code = code;
    }

    public static AuthorizationState fromCode(int code) {
        for (AuthorizationState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
