/*
 * Payload holding a list of AesUserKeyDTO under aesUserKeys; ListAdminAesUserKeyRestResponse wraps
 * it.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListAesUserKeyByUserResponse {
    private List<AesUserKeyDTO> aesUserKeys;

    public List<AesUserKeyDTO> getAesUserKeys() {
        return aesUserKeys;
    }

    public void setAesUserKeys(List<AesUserKeyDTO> aesUserKeys) {
        this.aesUserKeys = aesUserKeys;
    }
}
