/*
 * Group search input: a query string scoped by namespace and community, plus a page anchor for
 * continuing a result set.
 */
package com.taltevo.rest.group;

public class SearchGroupCommand {
    /**
     * namespaceId is an Integer while communityId and pageAnchor are Long, matching the types in
     * ListGroupsByNamespaceIdCommand.
     */
    private Integer namespaceId;
    private Long communityId;
    private String queryString;
    private Long pageAnchor;

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }
}
