/*
 * Request parameters for fetching banners in a scene, filtered by location and group strings.
 */
package com.taltevo.rest.ui.banner;

public class GetBannersBySceneCommand {
    private String sceneToken;
    private String bannerLocation;
    private String bannerGroup;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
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

    /**
     * Builds the text by plain concatenation, so unset fields print as null; for example
     * sceneToken "s1" with nothing else set gives GetBannersBySceneCommand{sceneToken=s1,
     * bannerLocation=null, bannerGroup=null}.
     */
    @Override
    public String toString() {
        return "GetBannersBySceneCommand{" + "sceneToken=" + sceneToken + ", " + "bannerLocation=" + bannerLocation + ", " + "bannerGroup=" + bannerGroup + "}";
    }
}
