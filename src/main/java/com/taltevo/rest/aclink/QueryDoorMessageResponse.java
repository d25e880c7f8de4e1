/*
 * Holds the DoorMessage outputs of a door message query, matching the element type of
 * QueryDoorMessageCommand inputs.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class QueryDoorMessageResponse {
    private List<DoorMessage> outputs;

    public List<DoorMessage> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<DoorMessage> outputs) {
        this.outputs = outputs;
    }
}
