/*
 * Stand-in for the live SDK's JSON helpers (com.telmebex.apihelper.JsonParserUtil), written from their callers:
 * the live service answers {"result":"ok"|error name,"retinfo":{...}}.
 */
package com.telmebex.apihelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParserUtil {
    private JsonParserUtil() {
    }

    public static JSONObject getJsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getResultValue(JSONObject json) {
        return json == null ? "" : json.optString("result", "");
    }

    public static boolean isResponseOk(JSONObject json) {
        return "ok".equalsIgnoreCase(getResultValue(json));
    }

    /** The "retinfo" object, as text. */
    public static String getResultInfo(JSONObject json) {
        if (json == null) {
            return "";
        }
        Object info = json.opt("retinfo");
        return info == null ? "" : info.toString();
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? -1 : json.optInt(key, -1);
    }
}
