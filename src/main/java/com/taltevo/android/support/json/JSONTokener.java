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
        char c = nextClean();
        back();
        if (c == '{') {
            return new JSONObject(this);
        } else if (c == '[') {
            return new JSONArray(this);
        }
        return super.nextValue();
    }
}
