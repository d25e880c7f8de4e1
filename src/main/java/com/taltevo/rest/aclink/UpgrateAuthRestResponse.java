/*
 * Carries an AclinkUpgradeResponse as the typed payload of a REST response that extends
 * RestResponseBase, through one getter and setter.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class UpgrateAuthRestResponse extends RestResponseBase {
    private AclinkUpgradeResponse response;

    public AclinkUpgradeResponse getResponse() {
        return response;
    }

    public void setResponse(AclinkUpgradeResponse response) {
        this.response = response;
    }
}
