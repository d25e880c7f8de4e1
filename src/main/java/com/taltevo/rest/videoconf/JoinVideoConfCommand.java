/*
 * Holds four nullable inputs (a string conference id, an enterprise id, a namespace id and a user
 * identifier) with plain accessors and no validation.
 */
package com.taltevo.rest.videoconf;

public class JoinVideoConfCommand {
    /**
     * confId is a String here, whereas UserAccountDTO stores confId as a Long, so values passed
     * between the two need an explicit conversion.
     */
    private String confId;
    private Long enterpriseId;
    private Integer namespaceId;
    private String userIdentifier;

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
