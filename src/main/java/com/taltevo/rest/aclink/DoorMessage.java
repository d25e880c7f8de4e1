/*
 * Pairs a Long doorId with an AclinkMessage body; ActivingRestResponse carries one as its payload.
 */
package com.taltevo.rest.aclink;

public class DoorMessage {
    private Long doorId;
    private AclinkMessage body;

    public Long getDoorId() {
        return doorId;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public AclinkMessage getBody() {
        return body;
    }

    public void setBody(AclinkMessage body) {
        this.body = body;
    }
}
