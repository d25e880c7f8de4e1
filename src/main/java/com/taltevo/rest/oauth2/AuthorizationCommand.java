/*
 * Holds the five parameters of an OAuth 2.0 authorization request as strings, keeping their
 * snake_case names as field names; nothing here checks them.
 */
package com.taltevo.rest.oauth2;

public class AuthorizationCommand {
    private String client_id;
    private String redirect_uri;
    private String response_type;
    private String scope;
    private String state;

    /**
     * Unlike getScope and getState, these accessors append the field name unchanged, as in
     * getclient_id, so each accessor name mirrors its parameter name exactly.
     */
    public String getclient_id() {
        return client_id;
    }

    public void setclient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getredirect_uri() {
        return redirect_uri;
    }

    public void setredirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getresponse_type() {
        return response_type;
    }

    public void setresponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
