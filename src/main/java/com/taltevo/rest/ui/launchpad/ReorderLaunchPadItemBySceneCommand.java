/*
 * Carries a scene token and a list of LaunchPadItemSort entries for reordering launch pad items;
 * the list is stored and returned by reference, so its order is whatever the caller put in.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.ui.user.LaunchPadItemSort;
import java.util.List;

public class ReorderLaunchPadItemBySceneCommand {
    private String sceneToken;
    private List<LaunchPadItemSort> sorts;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public List<LaunchPadItemSort> getSorts() {
        return sorts;
    }

    public void setSorts(List<LaunchPadItemSort> sorts) {
        this.sorts = sorts;
    }
}
