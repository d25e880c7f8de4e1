/*
 * Volley request that sends a RestRequestBase command and parses the JSON reply into its response
 * class with Gson. For GET, convertUrl encodes the command fields and token into the URL. For
 * other methods the constructor fills params, which Volley reads through getParams as the body,
 * optionally adding appKey, timestamp and nonce. Each request gets a single-attempt retry policy
 * whose timeout depends on Wi-Fi. When Logger is debuggable, the constructor stamps the start time
 * and logs the request, and parseNetworkResponse logs the reply with elapsed time.
 */
package com.taltevo.android.volley.vendor.impl;

import android.text.TextUtils;

import com.taltevo.android.volley.VolleyTrigger;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.Formater2;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Logger;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class GsonRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    /**
     * Set and read only under Logger.isDebuggable(), so the elapsed time logged is valid only
     * then.
     */
    private long startAtTime;

    /**
     * Body fields for non-GET methods; stays empty for GET, whose fields are already in the URL.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public GsonRequest(int method, RestRequestBase restRequest, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean signature) {
        // The URL must exist before super runs, so it is built by the static convertUrl.
        super(method, convertUrl(method, restRequest), errorListener);

        // 获取返回参数类
        clazz = restRequest.getRestResponseClazz();
        this.listener = listener;

        // 非GET请求，参数放在请求体中
        if (method != Method.GET) {
            GsonHelper.toStringMap(null, restRequest.getCommand(), params);
            // token参数是否添加
            if (!TextUtils.isEmpty(restRequest.getToken()) && !restRequest.isTokenBanned()) {
                params.put("token", restRequest.getToken());
            }

            if (signature) {
                params.put("appKey", "YOUR_APP_KEY");
                // Timestamp is in milliseconds and the nonce comes from a fresh random int for
                // each request.
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("nonce", String.valueOf(Math.abs(new Random().nextInt())));
                // The signing secret (signature.Bluto) is hidden and not in this tree: signed calls go unsigned.
            }
        }

        // 设置超时及重试策略
        setRetryPolicy(initRetryPolicy());

        // Print request info, if debug supported!
        if (Logger.isDebuggable()) {
            startAtTime = System.currentTimeMillis();
            Formater2.outJsonObject("REQUEST - ", "", getUrl(), GsonHelper.toJson(params));
        }
    }

    public GsonRequest(RestRequestBase restRequest, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean signature) {
        // Shorthand for a POST, so the fields travel in the body.
        this(Method.POST, restRequest, listener, errorListener, signature);
    }

    /**
     * For a base URL without "?", command {a=1} and token t, this gives "base?a=1&token=t&"; pair
     * order follows the HashMap and the trailing "&" is kept.
     */
    private final static String convertUrl(int method, RestRequestBase request) {
        if (method != Method.GET) {
            return Preferences.getUrl(request.getApi());
        }

        Map<String, String> parameters = new HashMap<String, String>();
        GsonHelper.toStringMap(null, request.getCommand(), parameters);
        // token参数是否添加
        if (!TextUtils.isEmpty(request.getToken()) && !request.isTokenBanned()) {
            parameters.put("token", request.getToken());
        }

        String baseUrl = Preferences.getUrl(request.getApi());
        StringBuilder encodedParams = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")){
            encodedParams.append("?");
        }

        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // Entries with null values are dropped from the query.
                if (entry.getValue() != null) {
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    encodedParams.append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
        return encodedParams.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new map holding only the User-agent header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-agent", VolleyTrigger.getUserAgent());
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        // Only successful parses reach here; parse errors go to the error listener.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Print response info
            if (Logger.isDebuggable()) {
                String description = String.format("call use %dms for %s",
                        System.currentTimeMillis() - startAtTime, getUrl());
                Formater2.outJsonObject("RESPONSE [" + getSequence() + "]", "",
                        description, json);
            }

            // Cache metadata for the result is taken from the response headers.
            return Response.success(
                    GsonHelper.newGson().fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger.d("", e.toString());
            // Wrapping the failure in ParseError makes Volley deliver it to the error listener
            // rather than throw.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.d("", e.toString());
            return Response.error(new ParseError(e));
        }
    }

    public RetryPolicy initRetryPolicy() {
        int socketTimeout;

        VolleyTrigger.getNetHelper();
        // Wi-Fi picks SO_TIMEOUT_WIFI, anything else SO_TIMEOUT_3G; both are 60 s in Config.
        if (NetStateHelper.isWifiConnected(VolleyTrigger.getContext())) {
            socketTimeout = Config.SO_TIMEOUT_WIFI;
        } else {
            socketTimeout = Config.SO_TIMEOUT_3G;
        }

        // Zero retries with a zero backoff multiplier means one attempt bounded by the socket
        // timeout.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                socketTimeout,
                0,
                0.0F);
        return retryPolicy;
    }
}
