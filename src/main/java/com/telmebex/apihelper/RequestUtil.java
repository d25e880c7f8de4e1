/*
 * Sends GET and POST calls through one shared IRequestHelper, built from the Context given to the
 * first getInstance call. GET methods append the encoded parameters straight onto the url and pass
 * only the url on. POST methods hand the map, and optionally a JSON body, to the helper unchanged.
 * Results reach callers only through the MyRequestCallBack they pass in.
 */
package com.telmebex.apihelper;

import android.content.Context;
import android.text.TextUtils;

import com.telmebex.apihelper.bean.User;
import com.telmebex.util.CommonUtils;
import com.telmebex.util.Log2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtil {

    private static RequestUtil mInstance;
    private static final String	TAG					= RequestUtil.class.getSimpleName();
    private static IRequestHelper sRequestHelper;

    private RequestUtil(Context context) {
        // The helper is static and set only here, so getInstance must run before any instance
        // method is used.
        sRequestHelper=new VolleyRequest(context);
    }

    public static RequestUtil getInstance(Context context) {
        // Created lazily; later calls return the first instance and ignore the context they pass.
        if (mInstance == null) {
            mInstance = new RequestUtil(context);
        }
        return mInstance;
    }

    public void cancelRequest() {
        Log2.logDebug(TAG, "cancelRequest(), cancel all request");
        sRequestHelper.cancelRequest();
    }

    /**
     * GET 访问服务器，结果未解析成Gson
     */
    public void getAsString(String url, Map<String, String> params, MyRequestCallBack<String> requeststHandler) {
        if (params != null && !params.isEmpty()) {
            url += NetworkUtil.getParams(params);
        }
        sRequestHelper.getAsString(url, requeststHandler);
    }

    /**
     * GET 访问服务器，结果尝试解析成Gson，需要传准备解析的数据类
     */
    public void getAsGson(String url, Map<String, String> params, Class clazz,
                          MyRequestCallBack<?> requeststHandler) {
        if (params != null && !params.isEmpty()) {
            url += NetworkUtil.getParams(params);
        }
        sRequestHelper.getAsGson(url, clazz, requeststHandler);
    }

    public void getAsUserList(String url, Map<String, String> params,
                              MyRequestCallBack<List<User>> requeststHandler) {
        if (params != null && !params.isEmpty()) {
            url += NetworkUtil.getParams(params);
        }
        sRequestHelper.getAsUserList(url, requeststHandler);
    }

    public void postAsGson(String url, Map<String, String> params, Class clazz,
                           MyRequestCallBack<?> requeststHandler) {
        // The map goes to the helper as is, with no query encoding here.
        sRequestHelper.postAsGson(url, params, clazz, requeststHandler);
    }

    public void postAsString(String url, Map<String, String> params,
                             MyRequestCallBack<String> requeststHandler) {
        sRequestHelper.postAsString(url, params, requeststHandler);
    }

    public void postAsString(String url, JSONObject jsonObject, Map<String, String> params,
                             MyRequestCallBack<String> requeststHandler) {
        // The JSON object follows the params when passed to the helper, the reverse of this
        // method's own parameter order.
        sRequestHelper.postAsString(url, params, jsonObject, requeststHandler);
    }

    /**
     * 统计请求的接口名
     */
    private void statisticRequestEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            CommonUtils.logInfoWithTag(TAG, "Url is null, " + url);
        } else {
            // Logs the text between the last "/" and the first "?", so ".../live/list?id=5" logs
            // "list". This depends on a "?" appearing after the last "/".
            CommonUtils.logInfo(url.substring(url.lastIndexOf("/") + 1, url.indexOf("?")));
        }
    }
}
