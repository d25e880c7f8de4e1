/*
 * Pretty-prints a JSON string with Gson and logs it with every line, the title included, indented
 * by depth; text that does not parse is logged exactly as it came.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Logs a JSON body, indented, under a title.
 */
public class Formater2 {

    public static void outJsonObject(String tag, String depth, String title, String json) {
        String text;
        try {
            text = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            text = json;
        }
        Logger.d(tag, depth + title + "\n" + depth + text.replace("\n", "\n" + depth));
    }
}
