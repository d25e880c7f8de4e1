/*
 * Holds ten independent nullable fields (id, owner id, category id, name, description, poster and
 * detail URLs, discount text, button title and template type) with plain accessors.
 */
package com.taltevo.rest.yellowPage;

public class ServiceAllianceDTO {
    private Long id;
    private Long ownerId;
    /**
     * categoryId is a plain Long; nothing here checks it against a ServiceAllianceCategoryDTO id.
     */
    private Long categoryId;
    private String name;
    private String description;
    /**
     * posterUrl and detailUrl are stored as plain Strings; no URL parsing or checking happens
     * here.
     */
    private String posterUrl;
    private String detailUrl;
    private String discountDesc;
    private String buttonTitle;
    /**
     * templateType, like ServiceAllianceCategoryDTO.displayMode, is a free String with no lookup
     * in this class, so any value, including null, is stored as is.
     */
    private String templateType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
