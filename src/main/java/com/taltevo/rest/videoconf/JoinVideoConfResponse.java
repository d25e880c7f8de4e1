/*
 * Holds two strings, condId and password, set independently; both are null until assigned, and the
 * password is kept as a plain String field.
 */
package com.taltevo.rest.videoconf;

public class JoinVideoConfResponse {
    private String condId;
    private String password;

    public String getCondId() {
        return condId;
    }

    public void setCondId(String condId) {
        this.condId = condId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
