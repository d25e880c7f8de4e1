/*
 * Extends org.json's array with two changes: parsing goes through this package's JSONTokener, so
 * parsed objects and arrays come back as this package's types, and failed reads throw the
 * unchecked JSONException instead of the checked one. The string constructor parses first, then
 * copies each parsed element into a new instance. The typed getters only catch and rethrow.
 * getJSONObject and optJSONObject accept only this package's JSONObject.
 */
package com.taltevo.android.support.json;

/**
 * org.json's array whose nested values and errors are of this package's types.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String json) {
        // Parsing runs in a static helper because this(...) has to be the first statement. Input
        // that is not an array, such as "{}" or "5", throws JSONException.
        this(read(json));
    }

    /** A copy of an array whose nested values were already read as this package's types. */
    JSONArray(org.json.JSONArray parsed) {
        super();
        for (int i = 0; i < parsed.length(); i++) {
            put(parsed.opt(i));
        }
    }

    private static org.json.JSONArray read(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof org.json.JSONArray) {
                return (org.json.JSONArray) value;
            }
            // This exception is this package's unchecked type, so the org.json catch below does
            // not intercept it.
            throw new JSONException("Value " + value + " is not a JSONArray");
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public Object get(int index) {
        try {
            return super.get(index);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public String getString(int index) {
        try {
            return super.getString(index);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public long getLong(int index) {
        try {
            return super.getLong(index);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public int getInt(int index) {
        try {
            return super.getInt(index);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        // A plain org.json.JSONObject stored at this index fails this check and throws, even
        // though the superclass would return it.
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("Value at " + index + " is not a JSONObject");
    }

    @Override
    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        // Uses the same type test as getJSONObject, but returns null where that method throws.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
