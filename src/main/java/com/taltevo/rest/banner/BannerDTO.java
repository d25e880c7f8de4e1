/*
 * Describes one banner: an id and name, location and group strings, a poster path, and a byte
 * action type with its action data string. GetBannersRestResponse returns a list of these.
 */
package com.taltevo.rest.banner;

public class BannerDTO {
    private Long id;
    private String name;
    /**
     * Location and group are free-form Strings; this class checks none of their values.
     */
    private String bannerLocation;
    private String bannerGroup;
    private String posterPath;
    /**
     * Boxed Byte, null until set; the action data beside it is one plain String, with no parsing
     * done here.
     */
    private Byte actionType;
    private String actionData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBannerLocation() {
        return bannerLocation;
    }

    public void setBannerLocation(String bannerLocation) {
        this.bannerLocation = bannerLocation;
    }

    public String getBannerGroup() {
        return bannerGroup;
    }

    public void setBannerGroup(String bannerGroup) {
        this.bannerGroup = bannerGroup;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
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
}
