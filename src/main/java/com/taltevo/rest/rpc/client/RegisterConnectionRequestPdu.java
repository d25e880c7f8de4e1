/*
 * Payload holding one loginToken, framed as RegisterConnectionRequest; having no setter, the token
 * comes from the constructor or from Gson writing the field.
 */
package com.taltevo.rest.rpc.client;

import com.taltevo.util.Name;

/**
 * <p>用登录令牌注册推送连接</p>
 */
@Name("RegisterConnectionRequest")
public class RegisterConnectionRequestPdu {

    private String loginToken;

    public RegisterConnectionRequestPdu() {
    }

    public RegisterConnectionRequestPdu(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
