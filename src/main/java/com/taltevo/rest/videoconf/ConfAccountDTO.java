/*
 * Conference account record with an id, a conference type, a mobile number, a user name, update
 * and validity timestamps, a validity flag and the ConfCategoryDTO that supplies its capacity and
 * pricing. Every field is nullable and has a plain getter and setter.
 */
package com.taltevo.rest.videoconf;

import java.sql.Timestamp;

public class ConfAccountDTO {
    private Long id;
    private Byte confType;
    private String mobile;
    private String userName;
    /**
     * java.sql.Timestamp extends java.util.Date and adds nanosecond precision; either timestamp
     * field may be null.
     */
    private Timestamp updateDate;
    private Timestamp validDate;
    /**
     * A Byte code stored separately from validDate, and this class does not derive one from the
     * other.
     */
    private Byte validFlag;
    /**
     * The category is held by reference, so a ConfCategoryDTO shared by several accounts shows any
     * change to it through all of them.
     */
    private ConfCategoryDTO category;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getConfType() {
        return confType;
    }

    public void setConfType(Byte confType) {
        this.confType = confType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Timestamp getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Timestamp updateDate) {
        this.updateDate = updateDate;
    }

    public Timestamp getValidDate() {
        return validDate;
    }

    public void setValidDate(Timestamp validDate) {
        this.validDate = validDate;
    }

    public Byte getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(Byte validFlag) {
        this.validFlag = validFlag;
    }

    public ConfCategoryDTO getCategory() {
        return category;
    }

    public void setCategory(ConfCategoryDTO category) {
        this.category = category;
    }
}
