package com.taltevo.android.support.json;

/**
 * The app's JSON error. Unchecked: a put never fails for the values callers give, and a missing value
 * is read with a default (getString(name, def)) where a caller expects one.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    static JSONException of(org.json.JSONException e) {
        return new JSONException(e.getMessage());
    }
}
