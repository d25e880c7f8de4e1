/*
 * Pairs a namespace id with an enterprise id and a name, each set on its own with no check that
 * they belong together.
 */
package com.taltevo.rest.videoconf;

public class GetNamespaceListResponse {
    /**
     * namespaceId is an Integer while enterpriseId is a Long, the same types JoinVideoConfCommand
     * uses for those ids.
     */
    private Integer namespaceId;
    private Long enterpriseId;
    private String name;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
