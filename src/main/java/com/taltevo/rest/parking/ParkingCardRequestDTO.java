/*
 * One request for a parking card: its id, plate, status byte, ranking and creation time.
 */
package com.taltevo.rest.parking;

public class ParkingCardRequestDTO {
    private Long id;
    private String plateNumber;
    /**
     * Raw status byte. ParkingCardRequestStatus.fromCode maps 0 to INACTIVE, 1 to QUEUEING, 2 to
     * NOTIFIED, 3 to ISSUED, and anything else to null.
     */
    private Byte status;
    /**
     * A boxed Integer, so it is null until set; this class does not define how the value orders
     * requests.
     */
    private Integer ranking;
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
