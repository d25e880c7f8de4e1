/*
 * Handles the user request reply. The returned User's session id and user id are stored on the
 * shared sdk, info 3 is notified, and the session id goes to the caller. Errors map to SDK codes
 * 3, 9 and 10 for known messages and to 5 otherwise, and every error also reaches the caller.
 */
package com.telmebex.yzbsdk;

import com.telmebex.apihelper.MyRequestCallBack;
import com.telmebex.apihelper.bean.User;

class UserCallBack extends MyRequestCallBack {

    final YZBSdk.ApiRequestCallBack callback;
    final YZBSdk lcssdk;

    UserCallBack(YZBSdk lcssdk, YZBSdk.ApiRequestCallBack callBack) {
        super();
        this.lcssdk = lcssdk;
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a User, or the cast throws a ClassCastException.
        User user=(User)result;
        handleUser(user);
    }

    public void handleUser(User userinfo) {
       lcssdk.mSession=userinfo.getSessionid();
        lcssdk.mUserId=userinfo.getUser_id();
        lcssdk.notifyInfo(3);
        callback.onSuccess(userinfo.getSessionid());
    }

    @Override
    public void onFailure(String msg) {
        callback.onFailure(msg);
        // The caller hears about a failure before the sdk raises error 6.
        lcssdk.notifyError(6);
    }

    @Override
    public void onError(String msg) {
        if(msg.equals("E_USER_EXISTS"))
        {
            lcssdk.notifyError(3);
        }
        else if(msg.equals("E_API_REGISTER_SMS"))
        {
            lcssdk.notifyError(9);
        }
        else if(msg.equals("E_API_INVALID_PHONE"))
        {
            lcssdk.notifyError(10);
        }
        else
        {
            lcssdk.notifyError(5);
        }
        // This runs after the SDK code is raised, whichever branch was taken.
        callback.onError(msg);
    }

}
