/*
 * Carries a parking lot's id, name and temporary-fee flag through getters and setters, with no
 * logic or validation of its own.
 */
package com.taltevo.rest.parking;

public class ParkingLotDTO {
    private Long id;
    private String name;
    /**
     * Boxed Byte, so an unset flag reads as null.
     */
    private Byte tempfeeFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getTempfeeFlag() {
        return tempfeeFlag;
    }

    public void setTempfeeFlag(Byte tempfeeFlag) {
        this.tempfeeFlag = tempfeeFlag;
    }
}
