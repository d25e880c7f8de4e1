/*
 * Request carrying only an enterpriseId, a boxed Long that is null until set.
 */
package com.taltevo.rest.techpark.punch;

public class GetPunchNewExceptionCommand {
    private Long enterpriseId;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
