/*
 * Bundles the input for a parking card request: the owner context, which lot, which plate, the
 * contact and enterprise details of the plate's owner, and the requestor's enterprise id. It only
 * holds the values; no field is checked or defaulted here.
 */
package com.taltevo.rest.parking;

public class RequestParkingCardCommand {
    /**
     * This is a string code rather than the enum, so ParkingOwnerType.fromCode must convert it; an
     * unknown or differently cased code gives null.
     */
    private String ownerType;
    private Long ownerId;
    /**
     * Boxed Long, so an omitted lot id arrives as null rather than 0.
     */
    private Long parkingLotId;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    private String plateOwnerEntperiseName;
    /**
     * A numeric id, unlike the free-text enterprise name above.
     */
    private Long requestorEnterpriseId;

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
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

    public String getPlateOwnerEntperiseName() {
        return plateOwnerEntperiseName;
    }

    public void setPlateOwnerEntperiseName(String plateOwnerEntperiseName) {
        this.plateOwnerEntperiseName = plateOwnerEntperiseName;
    }

    public Long getRequestorEnterpriseId() {
        return requestorEnterpriseId;
    }

    public void setRequestorEnterpriseId(Long requestorEnterpriseId) {
        this.requestorEnterpriseId = requestorEnterpriseId;
    }
}
