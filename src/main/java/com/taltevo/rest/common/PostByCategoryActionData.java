/*
 * Groups a forum id, content and action category ids, an entity tag, an organization id and a
 * display name.
 */
package com.taltevo.rest.common;

public class PostByCategoryActionData {
    private Long forumId;
    /**
     * These two start at 0L instead of null, so an object built without setting them reports
     * category 0; passing null to a setter still stores null.
     */
    private Long contentCategory = 0L;
    private Long actionCategory = 0L;
    private String entityTag;
    /**
     * The other Long fields have no default and stay null until set.
     */
    private Long organizationId;
    private String displayName;

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public Long getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public Long getActionCategory() {
        return actionCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public String getEntityTag() {
        return entityTag;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
