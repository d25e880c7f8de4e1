/*
 * One parking card. It records the lot it belongs to, its number and type, the plate it is bound
 * to with the plate owner's name and phone, and an end time.
 */
package com.taltevo.rest.parking;

public class ParkingCardDTO {
    private Long parkingLotId;
    private String cardNumber;
    /**
     * The card type is a free String here, not an enum code.
     */
    private String cardType;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * endTime is a Long, like the other times in these DTOs, and its unit is not fixed in this
     * class. A recharge's monthCount is not applied to it here.
     */
    private Long endTime;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
