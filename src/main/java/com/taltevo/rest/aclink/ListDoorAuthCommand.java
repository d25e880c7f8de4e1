/*
 * Holds a single boxed doorId for a door auth listing request.
 */
package com.taltevo.rest.aclink;

public class ListDoorAuthCommand {
    private Long doorId;

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }
}
