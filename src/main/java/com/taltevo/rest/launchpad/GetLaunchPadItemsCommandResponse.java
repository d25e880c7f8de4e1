/*
 * Wraps the list of launch pad items, with no paging fields.
 */
package com.taltevo.rest.launchpad;

import java.util.List;

public class GetLaunchPadItemsCommandResponse {
    private List<LaunchPadItemDTO> launchPadItems;

    public List<LaunchPadItemDTO> getLaunchPadItems() {
        return launchPadItems;
    }

    public void setLaunchPadItems(List<LaunchPadItemDTO> launchPadItems) {
        this.launchPadItems = launchPadItems;
    }
}
