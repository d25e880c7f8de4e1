package com.taltevo.android.browser.ajax;

import com.android.volley.Request;

/**
 * 网页ajax请求方式
 */
public enum MethodType {
    GET("get", Request.Method.GET),
    POST("post", Request.Method.POST),
    PUT("put", Request.Method.PUT),
    DELETE("delete", Request.Method.DELETE),
    HEAD("head", Request.Method.HEAD),
    OPTIONS("options", Request.Method.OPTIONS),
    TRACE("trace", Request.Method.TRACE),
    PATCH("patch", Request.Method.PATCH);

    private String code;
    private int method;

    private MethodType(String code, int method) {
        this.code = code;
        this.method = method;
    }

    public String getCode() {
        return code;
    }

    public int getMethod() {
        return method;
    }

    public static MethodType fromCode(String code) {
        if (code == null) return null;
        for (MethodType v : MethodType.values()) {
            if (v.code.equalsIgnoreCase(code)) return v;
        }
        return null;
    }
}
