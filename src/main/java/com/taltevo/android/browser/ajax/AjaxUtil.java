/*
 * Validates a script's ajax arguments and queues an AjaxRequest against the feature's WebView,
 * reporting failures through jsContext.error. A missing url gives errorCode -1, an unmappable
 * method gives -2, and network failures give the HTTP status, or -1 when there is no response.
 */
package com.taltevo.android.browser.ajax;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.support.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AjaxUtil {

    public static void request(Feature feature, final JsContext jsContext) {
        JSONObject jsonObject = jsContext.getArg();
        String url = jsonObject.getString("url", null);
        if (url == null) {
            JSONObject errorJsonObject = new JSONObject();
            errorJsonObject.put("errorDescription", "url不能为null");
            errorJsonObject.put("errorCode", -1);
            jsContext.error(null, errorJsonObject, true);
            return;
        }
        // The method defaults to "get"; fromCode returns null for names it cannot map, which the
        // check below rejects.
        final MethodType methodType = MethodType.fromCode(jsonObject.getString("method", "get"));
        if (methodType == null) {
            JSONObject errorJsonObject = new JSONObject();
            errorJsonObject.put("errorDescription", "未能处理的请求模式");
            errorJsonObject.put("errorCode", -2);
            jsContext.error(null, errorJsonObject, true);
            return;
        }

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errorDescription", "请求错误：" + error.getMessage());
                // A missing url also reports -1, so the script cannot tell these two cases apart
                // by code alone.
                jsonObject.put("errorCode", error.networkResponse == null ? -1 : error.networkResponse.statusCode);
                jsContext.error(null, jsonObject, true);
            }
        };
        AjaxRequest ajaxRequest = new AjaxRequest(methodType.getMethod(), url, errorListener, jsContext);
        // Response caching is on only when the script sets ifModified to true.
        ajaxRequest.setShouldCache(jsonObject.getBoolean("ifModified", false));
        RequestManager.addRequest(ajaxRequest, feature.getWebView());
    }
}
