/*
 * Holds a list of DoorAccessQRKeyDTO keys; the field stays null until setKeys is called.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListDoorAccessQRKeyResponse {
    private List<DoorAccessQRKeyDTO> keys;

    public List<DoorAccessQRKeyDTO> getKeys() {
        return keys;
    }

    public void setKeys(List<DoorAccessQRKeyDTO> keys) {
        this.keys = keys;
    }
}
