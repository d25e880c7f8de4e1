/*
 * Extends org.json's object in the same way as this package's JSONArray: parsing through
 * JSONTokener yields this package's nested types, and every throwing getter and put rethrows as
 * the unchecked JSONException. The primitive put overloads box their value and go through
 * put(String, Object), so one catch covers them all. It also adds readers that take a default
 * (get, getString, getInt, getLong and getBoolean with a default value, plus getSecurity and
 * getJSONArraySecurity). These return the default for a missing key instead of throwing.
 */
package com.taltevo.android.support.json;

import java.util.Iterator;

/**
 * org.json's object whose nested values and errors are of this package's types.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String json) {
        // Parsing runs in a static helper because this(...) must come first. Non-object input,
        // such as "[1]", throws JSONException.
        this(read(json));
    }

    /** A copy of an object whose nested values were already read as this package's types. */
    JSONObject(org.json.JSONObject parsed) {
        super();
        Iterator<String> keys = parsed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Goes through the overridden put(String, Object), so each copied value is checked the
            // same way as a caller's put.
            put(key, parsed.opt(key));
        }
    }

    private static org.json.JSONObject read(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof org.json.JSONObject) {
                return (org.json.JSONObject) value;
            }
            throw new JSONException("Value " + value + " is not a JSONObject");
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            // In org.json, a null value removes the key, and a NaN or infinite number throws; that
            // error leaves here as this package's unchecked JSONException.
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public JSONObject put(String name, boolean value) {
        // Boxing sends the value through put(String, Object), so this overload needs no catch of
        // its own.
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) {
        return put(name, (Object) value);
    }

    @Override
    public Object get(String name) {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public String getString(String name) {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public int getInt(String name) {
        try {
            return super.getInt(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public long getLong(String name) {
        try {
            return super.getLong(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public boolean getBoolean(String name) {
        try {
            return super.getBoolean(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public double getDouble(String name) {
        try {
            return super.getDouble(name);
        } catch (org.json.JSONException e) {
            throw JSONException.of(e);
        }
    }

    @Override
    public JSONObject getJSONObject(String name) {
        Object value = get(name);
        // Only this package's JSONObject passes. A plain org.json object stored by a caller throws
        // here.
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("Value at " + name + " is not a JSONObject");
    }

    @Override
    public JSONArray getJSONArray(String name) {
        Object value = get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("Value at " + name + " is not a JSONArray");
    }

    @Override
    public JSONObject optJSONObject(String name) {
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public Object get(String name, Object defValue) {
        Object value = opt(name);
        // opt gives null only for a missing key. A JSON null is JSONObject.NULL, which is not
        // null, so for {"a":null}, get("a", "x") returns JSONObject.NULL rather than "x".
        return value == null ? defValue : value;
    }

    /** The value under name, or defValue when there is none; never throws. */
    public Object getSecurity(String name, Object defValue) {
        return get(name, defValue);
    }

    public String getString(String name, String defValue) {
        // The has and isNull checks make a JSON null give defValue: {"a":null} with default "x"
        // yields "x". A number is turned into text: {"a":5} yields "5".
        return has(name) && !isNull(name) ? optString(name, defValue) : defValue;
    }

    public int getInt(String name, int defValue) {
        // optInt returns defValue when the key is missing or its value cannot be read as a number.
        // A numeric string such as "12" still yields 12.
        return optInt(name, defValue);
    }

    public long getLong(String name, long defValue) {
        return optLong(name, defValue);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return optBoolean(name, defValue);
    }

    /** The array under name, or an empty array when there is none. */
    public JSONArray getJSONArraySecurity(String name) {
        JSONArray array = optJSONArray(name);
        // The empty array is new on every call and is not stored, so adding to it does not change
        // this object.
        return array == null ? new JSONArray() : array;
    }
}
