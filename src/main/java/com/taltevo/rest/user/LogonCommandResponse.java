/*
 * All four fields start null from the no-argument constructor. uid, loginToken and accessPoints
 * each have a setter, while contentServer is only exposed through its getter.
 */
package com.taltevo.rest.user;

import java.util.List;

/**
 * <p>登录成功后服务器返回的会话</p>
 * <ul>
 * <li>uid: 用户ID</li>
 * <li>loginToken: 登录令牌</li>
 * <li>accessPoints: 推送接入点</li>
 * <li>contentServer: 上传文件的服务器 (host:port)</li>
 * </ul>
 */
public class LogonCommandResponse {

    private Long uid;
    private String loginToken;
    /**
     * The setter stores the caller's list as-is and the getter returns that same list, so both
     * sides share one instance.
     */
    private List<String> accessPoints;
    private String contentServer;

    public LogonCommandResponse() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public List<String> getAccessPoints() {
        return accessPoints;
    }

    public void setAccessPoints(List<String> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public String getContentServer() {
        return contentServer;
    }
}
