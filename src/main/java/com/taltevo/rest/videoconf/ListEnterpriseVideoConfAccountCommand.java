/*
 * Carries one nullable enterprise id through a plain getter and setter.
 */
package com.taltevo.rest.videoconf;

public class ListEnterpriseVideoConfAccountCommand {
    private Long enterpriseId;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
