/*
 * Carries a nullable enterprise id and a nullable user id, each with its own getter and setter and
 * no check that both are set.
 */
package com.taltevo.rest.videoconf;

public class VerifyVideoConfAccountCommand {
    private Long enterpriseId;
    private Long userId;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
