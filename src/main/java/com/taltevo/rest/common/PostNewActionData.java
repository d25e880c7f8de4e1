/*
 * Holds the parameters of a post-new action as nullable boxed fields with plain getters and
 * setters and no checks, so any field stays null until a caller sets it. It implements
 * Serializable, and every field type here (Long, String, Byte) is itself serializable, so an
 * instance can go through Java serialization as a whole.
 */
package com.taltevo.rest.common;

import java.io.Serializable;

public class PostNewActionData implements Serializable {
    /**
     * Forum and category ids are boxed Longs, so null marks an unset value, distinct from zero.
     */
    private Long forumId;
    private Long contentCategory;
    private Long actionCategory;
    private Long embedAppId;
    private String displayName;
    /**
     * Creator and target entity tags are free strings; no format is checked here.
     */
    private String creatorEntityTag;
    private String targetEntityTag;
    /**
     * The region type is a Byte code and the region id a Long; nothing here ties one to the other,
     * so either may be set without the other.
     */
    private Byte visibleRegionType;
    private Long visibleRegionId;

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

    public Long getEmbedAppId() {
        return embedAppId;
    }

    public void setEmbedAppId(Long embedAppId) {
        this.embedAppId = embedAppId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCreatorEntityTag() {
        return creatorEntityTag;
    }

    public void setCreatorEntityTag(String creatorEntityTag) {
        this.creatorEntityTag = creatorEntityTag;
    }

    public String getTargetEntityTag() {
        return targetEntityTag;
    }

    public void setTargetEntityTag(String targetEntityTag) {
        this.targetEntityTag = targetEntityTag;
    }

    public Byte getVisibleRegionType() {
        return visibleRegionType;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public Long getVisibleRegionId() {
        return visibleRegionId;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }
}
