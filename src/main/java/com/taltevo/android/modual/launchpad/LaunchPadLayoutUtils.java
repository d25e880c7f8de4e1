/*
 * Turns a layout group's untyped instance config into a typed object by rebuilding it as a JSON
 * object and parsing that with Gson, or renders the config as plain text. Both methods treat a
 * null group or null config as absent: the typed lookup returns null and the text lookup returns
 * an empty string.
 */
package com.taltevo.android.modual.launchpad;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPadLayoutUtils {
    public LaunchPadLayoutUtils() {
    }

    public static <T> T getInstanceConfig(LaunchPadLayoutGroupDTO dto, Class<T> tClass) {
        if (dto == null || dto.getInstanceConfig() == null || tClass == null) {
            return null;
        }
        // Requires the config to be the LinkedTreeMap that Gson produces for an untyped JSON
        // object; values are copied key by key into an org.json object.
        LinkedTreeMap<String, Object> treeMap = (LinkedTreeMap<String, Object>) dto.getInstanceConfig();
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : treeMap.keySet()) {
                // JSONObject.wrap converts nested maps, lists and primitives so that the whole
                // tree serialises as valid JSON.
                jsonObject.put(key, JSONObject.wrap(treeMap.get(key)));
            }
            T instance = GsonHelper.fromJson(jsonObject.toString(), tClass);
            return instance;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Reached only after a caught parse or number error, so callers get null both for missing
        // and for malformed config.
        return null;
    }

    public static String getInstanceConfigString(LaunchPadLayoutGroupDTO dto) {
        if (dto == null || dto.getInstanceConfig() == null) return "";
        return dto.getInstanceConfig().toString();
    }
}
