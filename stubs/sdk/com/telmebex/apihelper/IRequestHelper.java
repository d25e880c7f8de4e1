/* Stand-in for the live SDK's request interface (com.telmebex.apihelper.IRequestHelper), as RequestUtil calls it. */
package com.telmebex.apihelper;

import com.telmebex.apihelper.bean.User;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface IRequestHelper {
    void cancelRequest();

    void getAsString(String url, MyRequestCallBack<String> handler);

    void getAsGson(String url, Class clazz, MyRequestCallBack<?> handler);

    void getAsUserList(String url, MyRequestCallBack<List<User>> handler);

    void postAsGson(String url, Map<String, String> params, Class clazz, MyRequestCallBack<?> handler);

    void postAsString(String url, Map<String, String> params, MyRequestCallBack<String> handler);

    void postAsString(String url, Map<String, String> params, JSONObject json, MyRequestCallBack<String> handler);
}
