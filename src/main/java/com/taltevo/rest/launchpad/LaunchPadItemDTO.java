/*
 * Describes one launch pad entry: where and in which group it sits, its label and icon, and the
 * action it triggers with that action's data. It also holds display settings such as width,
 * default order, scale type and background color. Every field is boxed, so any may be null. The
 * byte fields are raw codes rather than enums.
 */
package com.taltevo.rest.launchpad;

public class LaunchPadItemDTO {
    private Long id;
    private String itemLocation;
    private String itemGroup;
    private String itemLabel;
    private String iconUrl;
    /**
     * Kept as a raw byte. ActionType.fromCode decodes 0–40 and gives null for any other value.
     */
    private Byte actionType;
    /**
     * Plain string that nothing in this class parses.
     */
    private String actionData;
    private Integer itemWidth;
    private Integer defaultOrder;
    /**
     * Raw bytes with the same codes as DeleteFlagType and EditFlagType, 0 for NO and 1 for YES.
     * They are not checked here.
     */
    private Byte deleteFlag;
    private Byte editFlag;
    private Byte scaleType;
    /**
     * Holds the color as a single Integer, and this class defines no channel layout for it.
     */
    private Integer bgcolor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Byte getActionType() {
        return actionType;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(Integer itemWidth) {
        this.itemWidth = itemWidth;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public Byte getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Byte deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Byte getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(Byte editFlag) {
        this.editFlag = editFlag;
    }

    public Byte getScaleType() {
        return scaleType;
    }

    public void setScaleType(Byte scaleType) {
        this.scaleType = scaleType;
    }

    public Integer getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(Integer bgcolor) {
        this.bgcolor = bgcolor;
    }
}
