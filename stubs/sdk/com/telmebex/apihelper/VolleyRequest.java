/*
 * Stand-in for the live SDK's Volley requests (com.telmebex.apihelper.VolleyRequest), written from RequestUtil:
 * GET or POST over Volley; an answer whose "result" is "ok" goes to onSuccess (as text, or its "retinfo" read
 * by Gson), any other result name to onError, and a failed request to onFailure.
 */
package com.telmebex.apihelper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmebex.apihelper.bean.User;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class VolleyRequest implements IRequestHelper {
    private static final Object TAG = VolleyRequest.class;
    private final RequestQueue mQueue;
    private final Gson mGson = new Gson();

    public VolleyRequest(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    @Override
    public void cancelRequest() {
        mQueue.cancelAll(TAG);
    }

    @Override
    public void getAsString(String url, MyRequestCallBack<String> handler) {
        send(Request.Method.GET, url, null, null, null, handler);
    }

    @Override
    public void getAsGson(String url, Class clazz, MyRequestCallBack<?> handler) {
        send(Request.Method.GET, url, null, null, clazz, handler);
    }

    @Override
    public void getAsUserList(String url, MyRequestCallBack<List<User>> handler) {
        send(Request.Method.GET, url, null, null, new TypeToken<List<User>>() { }.getType(), handler);
    }

    @Override
    public void postAsGson(String url, Map<String, String> params, Class clazz, MyRequestCallBack<?> handler) {
        send(Request.Method.POST, url, params, null, clazz, handler);
    }

    @Override
    public void postAsString(String url, Map<String, String> params, MyRequestCallBack<String> handler) {
        send(Request.Method.POST, url, params, null, null, handler);
    }

    @Override
    public void postAsString(String url, Map<String, String> params, JSONObject json, MyRequestCallBack<String> handler) {
        send(Request.Method.POST, url, params, json, null, handler);
    }

    @SuppressWarnings("unchecked")
    private void send(int method, String url, final Map<String, String> params, final JSONObject json, final Type type,
                      final MyRequestCallBack handler) {
        StringRequest request = new StringRequest(method, url, answer -> {
            JSONObject result = JsonParserUtil.getJsonObject(answer);
            if (!JsonParserUtil.isResponseOk(result)) {
                handler.onError(JsonParserUtil.getResultValue(result));
            } else if (type == null) {
                handler.onSuccess(answer);
            } else {
                handler.onSuccess(mGson.fromJson(JsonParserUtil.getResultInfo(result), type));
            }
        }, error -> handler.onFailure(String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return json != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                return json != null ? json.toString().getBytes() : super.getBody();
            }
        };
        request.setTag(TAG);
        mQueue.add(request);
    }
}
