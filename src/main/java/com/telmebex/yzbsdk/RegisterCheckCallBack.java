/*
 * Interprets a registration-check reply. A result value of "ok", in any letter case, is forwarded
 * raw to the caller. Then the nested result info is parsed for "registered" and "conflicted"
 * flags, and each flag equal to 1 notifies info 2. An empty reply or an error response raises
 * error 4, and a transport failure raises error 6.
 */
package com.telmebex.yzbsdk;

import android.text.TextUtils;

import com.telmebex.apihelper.JsonParserUtil;
import com.telmebex.apihelper.MyRequestCallBack;

import org.json.JSONObject;

class RegisterCheckCallBack extends MyRequestCallBack {

    final YZBSdk.ApiRequestCallBack callback;
    final YZBSdk lcssdk;

    RegisterCheckCallBack(YZBSdk lcssdk, YZBSdk.ApiRequestCallBack callBack) {
        super();
        this.lcssdk = lcssdk;
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object result) {
        handleRegisterResult((String)result);
    }

    public void handleRegisterResult(String registerInfo) {
        JSONObject jsonObject=null;
        if (!TextUtils.isEmpty(registerInfo))
        {
            String resulValue= JsonParserUtil.getResultValue(jsonObject= JsonParserUtil.getJsonObject(registerInfo));
            if (resulValue.equalsIgnoreCase("ok"))
            {
                callback.onSuccess(registerInfo);
            }
            // The reply is parsed again to pull out the nested result info string, which is itself
            // parsed as JSON below. This runs whether or not the result value was "ok".
            String resultdata= JsonParserUtil.getResultInfo(jsonObject= JsonParserUtil.getJsonObject(registerInfo));
            if (!TextUtils.isEmpty(resultdata))
            {

                jsonObject= JsonParserUtil.getJsonObject(resultdata);

                if(1==JsonParserUtil.getInt(jsonObject,"registered"))
                {
                    //已注册
                    lcssdk.notifyInfo(2);
                }
                else if(JsonParserUtil.getInt(JsonParserUtil.getJsonObject(resultdata),"registered")==0)
                {
                    //未注册，不处理

                }

                // This check is independent of the registered check. A reply with registered 1 and
                // conflicted 1 calls notifyInfo(2) twice; a value of 0 does nothing.
                if(1==JsonParserUtil.getInt(jsonObject,"conflicted"))
                {
                    //有冲突
                    lcssdk.notifyInfo(2);
                }
                else if(JsonParserUtil.getInt(JsonParserUtil.getJsonObject(resultdata),"conflicted")==0)
                {
                    //无冲突，不处理

                }
            }

        }
        else
        {
            // A null or empty reply is reported as error 4, the same code onError uses.
            lcssdk.notifyError(4);
        }
    }

    @Override
    public void onFailure(String msg) {
        lcssdk.notifyError(6);
    }

    @Override
    public void onError(String msg) {
        // The base handling runs first, then error 4 is raised whatever the message is.
        super.onError(msg);
        lcssdk.notifyError(4);
    }

}
