package com.taltevo.rest.aclink;

import java.util.List;

/**
 * Payload of GetDoorAccessByHardwareIdRestResponse: one Byte role for the whole answer and a list
 * of DoorAccessDTO, each of which has its own role too.
 */
public class GetDoorAccessByHardwareIdResponse {
    private Byte role;
    private List<DoorAccessDTO> doors;

    public Byte getRole() {
        return role;
    }

    public void setRole(Byte role) {
        this.role = role;
    }

    public List<DoorAccessDTO> getDoors() {
        return doors;
    }

    public void setDoors(List<DoorAccessDTO> doors) {
        this.doors = doors;
    }
}
