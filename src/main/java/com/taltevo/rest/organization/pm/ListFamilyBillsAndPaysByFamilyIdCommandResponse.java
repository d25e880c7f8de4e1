/*
 * Result of the family bill listing: the bills found, an existence flag and two telephone strings.
 */
package com.taltevo.rest.organization.pm;

import java.util.List;

public class ListFamilyBillsAndPaysByFamilyIdCommandResponse {
    /**
     * Although the field is named requests, each element is a PmBillsDTO bill with its own payment
     * list.
     */
    private List<PmBillsDTO> requests;
    /**
     * A Byte flag rather than a boolean; its codes are not defined in this class.
     */
    private Byte orgIsExist;
    private String orgTelephone;
    /**
     * Second telephone string alongside orgTelephone; the two are set independently.
     */
    private String zlTelephone;

    public List<PmBillsDTO> getRequests() {
        return requests;
    }

    public void setRequests(List<PmBillsDTO> requests) {
        this.requests = requests;
    }

    public Byte getOrgIsExist() {
        return orgIsExist;
    }

    public void setOrgIsExist(Byte orgIsExist) {
        this.orgIsExist = orgIsExist;
    }

    public String getOrgTelephone() {
        return orgTelephone;
    }

    public void setOrgTelephone(String orgTelephone) {
        this.orgTelephone = orgTelephone;
    }

    public String getZlTelephone() {
        return zlTelephone;
    }

    public void setZlTelephone(String zlTelephone) {
        this.zlTelephone = zlTelephone;
    }
}
