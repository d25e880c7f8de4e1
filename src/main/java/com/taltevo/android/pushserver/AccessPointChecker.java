/*
 * Fetches the list of push server addresses over HTTP and stores it in local preferences.
 * startCheck calls getServerList, which builds the URL from the server base, the build prefix and
 * "/pusher/serverList", reads the whole response body and parses it as JSON into ServerListResp.
 * Any failure, or a response without a list, gives null, and then nothing is saved and startCheck
 * returns false.
 */
package com.taltevo.android.pushserver;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 侦测ws地址的api.
 */
public class AccessPointChecker {

    /**
     * One Gson instance is built once in the static block below and used by every checker.
     */
    private static final Gson gson;

    static {
        gson = GsonHelper.newGson();
    }

    private Context context;

    public AccessPointChecker(Context context) {
        this.context = context;
    }

    /**
     * 侦测ws地址
     *
     * @return true 成功
     */
    public boolean startCheck() {
        List<String> serverList = getServerList();
        // Null covers network errors, malformed JSON and an empty body; in those cases
        // saveAccessPoints is not called.
        if (serverList != null) {
            LocalPreferences.saveAccessPoints(context, serverList);
            return true;
        }
        return false;
    }

    private List<String> getServerList() {
        List<String> serverList = null;
        try {
            URL serverListURL = new URL(
                    StaticUtils.getServerBase() + TaltevoApp.getBuildConfigs().prefix + "/pusher/serverList");
            URLConnection conn = serverListURL.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            InputStream inputStream = conn.getInputStream();
            // No charset is given, so the body is decoded with the platform default charset, not
            // with the Accept-Charset value sent.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder builder = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with nothing between them;
                    // for JSON this is harmless because newlines are only whitespace.
                    builder.append(line);
                }
            } finally {
                // Closing the reader also closes the connection's input stream, even when reading
                // throws.
                reader.close();
            }
            ServerListResp serverJson = gson.fromJson(builder.toString(), ServerListResp.class);
            // Gson returns null for an empty body, so an empty response gives a null list instead
            // of an exception.
            serverList = serverJson != null ? serverJson.getResponse() : null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return serverList;
    }

}
