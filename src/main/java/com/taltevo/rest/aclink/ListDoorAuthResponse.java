/*
 * Holds a list of DoorAuthDTO under dtos; the setter stores the given reference unchanged.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListDoorAuthResponse {
    private List<DoorAuthDTO> dtos;

    public List<DoorAuthDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<DoorAuthDTO> dtos) {
        this.dtos = dtos;
    }
}
