/*
 * Handles the reply to a request for an SMS code. It reads sms_id and the registered flag from the
 * nested result info. A number that is already registered gives info 2, and an unregistered one
 * hands sms_id to the caller. Errors map to SDK codes: a send-interval error gives 1, a rejected
 * key or secret gives 8, and other errors go to the caller. Failures reach both the caller and
 * error 6.
 */
package com.telmebex.yzbsdk;

import android.text.TextUtils;

import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.MyRequestCallBack;

import org.json.JSONObject;

class SmsCallBack extends MyRequestCallBack {

    final YZBSdk.ApiRequestCallBack callback;
    final YZBSdk lcssdk;

    SmsCallBack(YZBSdk lcssdk, YZBSdk.ApiRequestCallBack callBack) {
        super();
        this.lcssdk = lcssdk;
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object result) {
        handleSmsResult((String)result);
    }

    public void handleSmsResult(String smsInfo) {

       String sms_id="";
       JSONObject jsonObject=null;
        if (!TextUtils.isEmpty(smsInfo))
        {
            String resultdata= JsonParserUtil.getResultInfo(jsonObject= JsonParserUtil.getJsonObject(smsInfo));
            jsonObject= JsonParserUtil.getJsonObject(resultdata);
            sms_id= JsonParserUtil.getString(jsonObject,"sms_id");
            // Only the values 1 and 0 act. Any other value, or an empty reply, calls neither
            // notifyInfo nor the callback.
            if(1==JsonParserUtil.getInt(jsonObject,"registered"))
            {
                //已注册
                lcssdk.notifyInfo(2);
            }
            else if(JsonParserUtil.getInt(JsonParserUtil.getJsonObject(resultdata),"registered")==0)
            {
                //未注册
                callback.onSuccess(sms_id);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
        lcssdk.notifyError(6);
    }

    @Override
    public void onError(String msg) {
        if ("E_SMS_INTERVAL".equals(msg)) {
            lcssdk.notifyError(1);
        } else if ("E_APP_INVALID_KEY_SECRET".equals(msg)) {
            lcssdk.notifyError(8);
        } else {
            callback.onError(msg);
        }
    }

}
