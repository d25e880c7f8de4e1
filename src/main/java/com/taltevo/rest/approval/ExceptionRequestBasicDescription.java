/*
 * Describes a punch exception by its date as a java.sql.Timestamp, a detail text, a status name
 * and a byte exception request type.
 */
package com.taltevo.rest.approval;

import java.sql.Timestamp;

public class ExceptionRequestBasicDescription {
    /**
     * ApprovalExceptionContent carries the same four fields but keeps the date as a Long, so
     * moving between the two needs a conversion.
     */
    private Timestamp punchDate;
    private String punchDetail;
    private String punchStatusName;
    private Byte exceptionRequestType;

    public Timestamp getPunchDate() {
        return punchDate;
    }

    public void setPunchDate(Timestamp punchDate) {
        this.punchDate = punchDate;
    }

    public String getPunchDetail() {
        return punchDetail;
    }

    public void setPunchDetail(String punchDetail) {
        this.punchDetail = punchDetail;
    }

    public String getPunchStatusName() {
        return punchStatusName;
    }

    public void setPunchStatusName(String punchStatusName) {
        this.punchStatusName = punchStatusName;
    }

    public Byte getExceptionRequestType() {
        return exceptionRequestType;
    }

    public void setExceptionRequestType(Byte exceptionRequestType) {
        this.exceptionRequestType = exceptionRequestType;
    }
}
