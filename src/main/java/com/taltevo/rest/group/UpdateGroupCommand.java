/*
 * Carries a new name, avatar, category, description and tag for the group chosen by groupId, with
 * no validation of any field.
 */
package com.taltevo.rest.group;

public class UpdateGroupCommand {
    private Long groupId;
    /**
     * Every field is boxed or a String, so any may be null. Nothing in this class distinguishes a
     * field left unset from one set to null.
     */
    private String name;
    private String avatar;
    private Long categoryId;
    private String description;
    private String tag;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
