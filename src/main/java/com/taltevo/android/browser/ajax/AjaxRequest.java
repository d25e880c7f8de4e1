/*
 * Carries one script-started HTTP call through Volley, reading every setting from the JsContext
 * argument object. The constructor picks the timeout, getHeaders and getBody build the outgoing
 * request from the argument's headers, body or form, and parseNetworkResponse hands status,
 * headers and body back to the script through jsContext.success. Cookies round-trip through the
 * WebView CookieManager: Set-Cookie values are stored on response and attached to later requests
 * unless the script supplies its own Cookie header.
 */
package com.taltevo.android.browser.ajax;

import android.webkit.CookieManager;

import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.volley.VolleyTrigger;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AjaxRequest extends Request {
    /**
     * Source of the arguments read by every override, and the channel through which results reach
     * the script.
     */
    private JsContext jsContext;

    public AjaxRequest(int method, String url, Response.ErrorListener listener, JsContext jsContext) {
        super(method, url, listener);
        this.jsContext = jsContext;
        JSONObject arg = jsContext.getArg();
        // A missing timeout yields -1 and selects the default policy; any other value, such as
        // 5000, becomes a 5000 ms timeout with zero retries and no backoff.
        int timeout = arg.getInt("timeout", -1);
        if (timeout == -1) {
            setRetryPolicy(getDefaultRetryPolicy());
        } else {
            setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 0));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> map = new HashMap<String, String>();

        if(jsContext.getArg().has("headers")) {
            try {
                JSONObject jsonObject = jsContext.getArg().getJSONObject("headers");
                Iterator<String> iterator = jsonObject.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    // Each JSON value is sent as text; a lookup failure stops copying but keeps
                    // the headers already read.
                    map.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A script-supplied Cookie header wins; only otherwise are stored cookies for this URL
        // attached.
        if(!map.containsKey("Cookie")) {
            loadCookie(map);
        }
        return map;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A raw body string takes precedence over a form object; with neither, the base Request
        // body is used.
        String body = jsContext.getArg().getString("body", null);
        if (body != null) {
            return body.getBytes();
        }

        JSONObject jsonObject = (JSONObject) jsContext.getArg().getSecurity("form", null);
        if (jsonObject != null) {
            final StringBuilder builder = new StringBuilder();
            final Iterator<String> iterator = jsonObject.keys();
            try {
                // Each pair is URL-encoded and followed by '&', so {"a":"x y"} becomes "a=x+y&"; a
                // lookup or encoding failure falls through to the base body.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.append(URLEncoder.encode(key, "UTF-8"));
                    builder.append('=');
                    builder.append(URLEncoder.encode(jsonObject.getString(key), "UTF-8"));
                    builder.append('&');
                }
                return builder.toString().getBytes("UTF-8");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getBody();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("statusCode", response.statusCode);
        // Written to the shared CookieManager, where loadCookie finds it for later requests to the
        // same URL.
        saveCookie(response.headers.get("Set-Cookie"));
        JSONObject headerJsonObject = new JSONObject();
        Iterator<Map.Entry<String, String>> iterator = response.headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            headerJsonObject.put(entry.getKey(), entry.getValue());
        }
        jsonObject.put("headers", headerJsonObject);
        try {
            // The charset comes from the Content-Type header; if it is unsupported, the result has
            // no body key and parsed becomes an empty string.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            jsonObject.put("body", parsed);
        } catch (UnsupportedEncodingException e) {
            parsed = "";
            e.printStackTrace();
        }
        // Results reach the script here, since deliverResponse does nothing; the returned cache
        // entry still lets Volley cache the response when shouldCache is set.
        jsContext.success(jsonObject, true);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Keeps only cookie segments containing '=', each ending in ';': "a=1; flag; b=2" becomes
     * "a=1; b=2;" with leading spaces kept. With no stored cookie, no header is added.
     */
    private void loadCookie(HashMap map) {
        String cookie = CookieManager.getInstance().getCookie(getUrl());
        if (cookie != null) {
            String list = "";
            String[] split = cookie.split(";");
            for (String pair : split) {
                if (pair.contains("=")) {
                    list += (pair + ";");
                }
            }
            map.put("Cookie", list);
        }
    }

    private void saveCookie(String cookie) {
        if (cookie != null) {
            CookieManager.getInstance().setCookie(getUrl(), cookie);
        }
    }

    @Override
    protected void deliverResponse(Object response) {

    }


    /**
     * Used when the script gives no timeout: one minute on Wi-Fi and other connections alike, with
     * no retries.
     */
    public RetryPolicy getDefaultRetryPolicy(){
        int timeoutMs;
        if (NetStateHelper.isWifiConnected(VolleyTrigger.getContext())) {
            timeoutMs = 1 * 60000;
        } else {
            timeoutMs = 1 * 60000;
        }
        return new DefaultRetryPolicy(
                timeoutMs,
                0,
                0);
    }
}
