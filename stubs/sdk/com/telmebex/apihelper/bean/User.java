/* Stand-in for the live SDK's answer bean User (com.telmebex.apihelper.bean), with the fields its callers read. */
package com.telmebex.apihelper.bean;

public class User {
    private String sessionid;
    private String user_id;

    public String getSessionid() {
        return sessionid;
    }

    public String getUser_id() {
        return user_id;
    }
}
