/*
 * Request parameters for fetching launch pad items in a scene, filtered by item location and item
 * group strings.
 */
package com.taltevo.rest.ui.launchpad;

public class GetLaunchPadItemsBySceneCommand {
    private String sceneToken;
    private String itemLocation;
    private String itemGroup;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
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

    /**
     * Plain concatenation, so null fields print as null; for example itemLocation "top" alone
     * gives GetLaunchPadItemsBySceneCommand{sceneToken=null, itemLocation=top, itemGroup=null}.
     */
    @Override
    public String toString() {
        return "GetLaunchPadItemsBySceneCommand{" + "sceneToken=" + sceneToken + ", " + "itemLocation=" + itemLocation + ", " + "itemGroup=" + itemGroup + "}";
    }
}
