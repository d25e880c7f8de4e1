/*
 * Query for one family's bill and payments, identified by family id and a bill date.
 */
package com.taltevo.rest.organization.pm;

public class FindFamilyBillAndPaysByFamilyIdAndTimeCommand {
    private Long familyId;
    /**
     * The date travels as a plain String, and its format is not checked in this class.
     */
    private String billDate;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }
}
