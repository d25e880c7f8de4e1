/*
 * Bundles a hardwareId string, a boxed urgent byte and a list of DoorMessage inputs for a door
 * message query.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class QueryDoorMessageCommand {
    private String hardwareId;
    private Byte urgent;
    /**
     * Uses the same DoorMessage type as the outputs list of QueryDoorMessageResponse; the setter
     * keeps the caller's list reference as given.
     */
    private List<DoorMessage> inputs;

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public Byte getUrgent() {
        return urgent;
    }

    public void setUrgent(Byte urgent) {
        this.urgent = urgent;
    }

    public List<DoorMessage> getInputs() {
        return inputs;
    }

    public void setInputs(List<DoorMessage> inputs) {
        this.inputs = inputs;
    }
}
