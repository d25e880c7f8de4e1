/*
 * Carries a server list reply: a numeric error code, a list of strings in response, and a version
 * string, all exposed through getters and setters.
 */
package com.taltevo.android.pushserver;

import java.util.List;

public class ServerListResp {
    
    private Long errorCode;
    
    private List<String> response; 
    
    private String version;
    
    /**
     * Sets no fields, so all three values stay null until their setters are called.
     */
    public ServerListResp() {
    }
    
    public Long getErrorCode() {
        return this.errorCode;
    }
    
    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }
    
    public List<String> getResponse() {
        return this.response;
    }
    
    public void setResponse(List<String> response) {
        this.response = response;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
}
