/*
 * Request naming one launch pad item by id to delete within a scene; its fields match
 * AddLaunchPadItemBySceneCommand.
 */
package com.taltevo.rest.ui.launchpad;

public class DeleteLaunchPadItemBySceneCommand {
    private String sceneToken;
    private Long id;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
