/*
 * Request body carrying only a Long authId.
 */
package com.taltevo.rest.aclink;

public class AclinkRemoteOpenCommand {
    private Long authId;

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }
}
