package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taltevo.android.volley.AuthKeys;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.android.volley.vendor.tools.ToastManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * One call of a server api: the command posted (as form fields) to server base + prefix + api, the class
 * the answer's envelope is parsed into, and the callback that hears of it.
 * Answers come on the main thread: onBackgroundResult() first (requests keep their results there), then
 * the callback's onRestComplete, or onRestError when errorCode is not 200.
 */
public class RestRequestBase {

    public enum RestState {
        IDEL, RUNNING, DONE, QUIT
    }

    public interface Method extends Request.Method {
    }

    /** errorCode of an answer that refuses the session's token. */
    public static final int ERROR_INVALID_TOKEN = 401;
    /** errorCode passed to onRestError when no answer came. */
    public static final int ERROR_NETWORK = -1;

    private final Context context;
    private final Object command;
    private String api;
    private String apiKey;
    private Class<? extends RestResponseBase> responseClazz = StringRestResponse.class;
    private int method = Method.POST;
    private boolean signature;
    private int id;
    private RestCallback restCallback;
    private RestResponseBase restResponse;
    private int errCode;

    public RestRequestBase(Context context) {
        this(context, null);
    }

    public RestRequestBase(Context context, Object command) {
        this.context = context;
        this.command = command;
    }

    public Context getContext() {
        return context;
    }

    public Object getCommand() {
        return command;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /** Sends the request to this full URL instead of server base + prefix + api. */
    public void setOriginApi(String url) {
        this.api = url;
    }

    /** The key the request's results are cached under: the api and the command without its page anchor. */
    public String getApiKey() {
        if (apiKey != null) {
            return apiKey;
        }
        Map<String, String> params = new TreeMap<String, String>();
        GsonHelper.toStringMap(null, command, params);
        params.remove("pageAnchor");
        return api + params.toString();
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Class getRestResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRestCallback(RestCallback restCallback) {
        this.restCallback = restCallback;
    }

    public RestResponseBase getRestResponse() {
        return restResponse;
    }

    /** The error code of the last refusal, 0 when there was none. */
    public int getErrCode() {
        return errCode;
    }

    public String getToken() {
        return Preferences.getToken(context);
    }

    /** Requests that must go without the session token override this. */
    public boolean isTokenBanned() {
        return false;
    }

    private GsonRequest<RestResponseBase> volleyRequest;

    /** Called with the answer before the callback hears of it. */
    protected void onBackgroundResult() {
    }

    /** Cancels the Volley request that call() built: its answer is no longer delivered. */
    public void cancel() {
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
    }

    /** Builds the Volley request; the caller adds it to the queue (RestRequestManager.addRequest). */
    public GsonRequest call() {
        GsonRequest<RestResponseBase> request = new GsonRequest<RestResponseBase>(method, this,
                new Response.Listener<RestResponseBase>() {
                    @Override
                    public void onResponse(RestResponseBase response) {
                        onResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int code = error.networkResponse == null ? ERROR_NETWORK : error.networkResponse.statusCode;
                        onError(code, error.getMessage() == null ? error.toString() : error.getMessage());
                    }
                }, signature);
        volleyRequest = request;
        updateState(RestState.RUNNING);
        return request;
    }

    private void onResult(RestResponseBase response) {
        restResponse = response;
        if (!RestResponseBase.isSuccess(response)) {
            onError(response == null || response.getErrorCode() == null ? ERROR_NETWORK : response.getErrorCode(),
                    response == null ? null : response.getErrorDescription());
            return;
        }
        onBackgroundResult();
        if (restCallback != null) {
            restCallback.onRestComplete(this, response);
        }
        updateState(RestState.DONE);
    }

    private void onError(int errorCode, String errorDescription) {
        errCode = errorCode;
        if (errorCode == ERROR_INVALID_TOKEN) {
            broadcastAuthorization(AuthorizationState.INVALID, errorDescription);
        }
        boolean handled = restCallback != null && restCallback.onRestError(this, errorCode, errorDescription);
        if (!handled && !TextUtils.isEmpty(errorDescription)) {
            ToastManager.show(context, errorDescription);
        }
        updateState(RestState.QUIT);
    }

    private void broadcastAuthorization(AuthorizationState authorizationState, String description) {
        String action = VolleyTrigger.getParams().get(AuthKeys.KEY_AUTHORIZATION_ACTION);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION, authorizationState.code);
        intent.putExtra(AuthKeys.KEY_AUTHORIZATION_DESC, description);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void updateState(RestState state) {
        if (restCallback != null) {
            restCallback.onRestStateChanged(this, state);
        }
    }
}
