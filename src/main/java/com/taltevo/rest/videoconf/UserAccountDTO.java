/*
 * Holds one account's id, conference id, two Byte codes and a purchase flag, with plain accessors.
 */
package com.taltevo.rest.videoconf;

public class UserAccountDTO {
    private Long accountId;
    private Long confId;
    /**
     * occupyFlag and status are nullable Byte codes whose values this class does not define.
     */
    private Byte occupyFlag;
    private Byte status;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the wrapper
     * fields beside it; its getter uses the is prefix.
     */
    private boolean purchaseAuthority;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getConfId() {
        return confId;
    }

    public void setConfId(Long confId) {
        this.confId = confId;
    }

    public Byte getOccupyFlag() {
        return occupyFlag;
    }

    public void setOccupyFlag(Byte occupyFlag) {
        this.occupyFlag = occupyFlag;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }

    public void setPurchaseAuthority(boolean purchaseAuthority) {
        this.purchaseAuthority = purchaseAuthority;
    }
}
