/*
 * Handles the session request reply. A non-empty result info has its sessionid stored on the
 * shared sdk, announced as info 1 and passed to the caller. Failures reach both the caller and
 * error 6. A rejected key or secret raises error 8 instead of reaching the caller.
 */
package com.telmebex.yzbsdk;

import android.text.TextUtils;

import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.MyRequestCallBack;

import org.json.JSONObject;

class SessionCallBack extends MyRequestCallBack {

    final YZBSdk.ApiRequestCallBack callback;
    final YZBSdk sdk;

    SessionCallBack(YZBSdk sdk, YZBSdk.ApiRequestCallBack callBack) {
        super();
        this.sdk = sdk;
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object result) {
        handleSession((String) result);
    }

    public void handleSession(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject=null;
            String resultInfo=JsonParserUtil.getResultInfo(jsonObject= JsonParserUtil.getJsonObject(result));
            if (!TextUtils.isEmpty(resultInfo))
            {
                jsonObject= JsonParserUtil.getJsonObject(resultInfo);
                // mSession is written before notifyInfo and onSuccess, so both already see the new
                // id. A reply or result info that is empty skips all three steps without any
                // notice.
                sdk.mSession=JsonParserUtil.getString(jsonObject,"sessionid");
                sdk.notifyInfo(1);
                callback.onSuccess(sdk.mSession);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
        sdk.notifyError(6);
    }

    @Override
    public void onError(String msg) {
        if ("E_APP_INVALID_KEY_SECRET".equals(msg)) {
            sdk.notifyError(8);
        } else {
            callback.onError(msg);
        }
    }

}
