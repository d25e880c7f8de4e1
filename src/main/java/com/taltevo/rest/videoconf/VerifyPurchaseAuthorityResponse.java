/*
 * Reports two boolean flags and two Integer counts, each set independently with nothing tying the
 * counts to the flags.
 */
package com.taltevo.rest.videoconf;

public class VerifyPurchaseAuthorityResponse {
    /**
     * Both booleans are primitives, so an unset flag reads false rather than null.
     */
    private boolean purchaseAuthority;
    private boolean allTrial;
    /**
     * The counts are Integer wrappers and may be null; nothing here checks that the active count
     * is at most the total count.
     */
    private Integer enterpriseAccountCount;
    private Integer enterpriseActiveAccountCount;

    public boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }

    public void setPurchaseAuthority(boolean purchaseAuthority) {
        this.purchaseAuthority = purchaseAuthority;
    }

    public boolean isAllTrial() {
        return allTrial;
    }

    public void setAllTrial(boolean allTrial) {
        this.allTrial = allTrial;
    }

    public Integer getEnterpriseAccountCount() {
        return enterpriseAccountCount;
    }

    public void setEnterpriseAccountCount(Integer enterpriseAccountCount) {
        this.enterpriseAccountCount = enterpriseAccountCount;
    }

    public Integer getEnterpriseActiveAccountCount() {
        return enterpriseActiveAccountCount;
    }

    public void setEnterpriseActiveAccountCount(Integer enterpriseActiveAccountCount) {
        this.enterpriseActiveAccountCount = enterpriseActiveAccountCount;
    }
}
