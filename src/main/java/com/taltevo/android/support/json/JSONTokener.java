/*
 * Replaces each object or array returned by org.json's nextValue with a copy of this package's
 * type, so the parse helpers in JSONObject and JSONArray get this package's types back.
 */
package com.taltevo.android.support.json;

/**
 * Parses nested objects and arrays into this package's types, so getJSONObject/getJSONArray return them.
 */
class JSONTokener extends org.json.JSONTokener {

    JSONTokener(String in) {
        super(in);
    }

    @Override
    public Object nextValue() throws org.json.JSONException {
        Object value = super.nextValue();
        // Values that are already this package's types are returned without another copy.
        if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
            return new JSONObject((org.json.JSONObject) value);
        } else if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }
}
