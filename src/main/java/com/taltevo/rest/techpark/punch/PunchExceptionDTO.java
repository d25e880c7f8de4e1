/*
 * One punch exception entry: a name, comment text, creation time and request type byte.
 */
package com.taltevo.rest.techpark.punch;

import java.sql.Timestamp;

public class PunchExceptionDTO {
    private String name;
    private String exceptionComment;
    /**
     * Uses java.sql.Timestamp, not an epoch Long as other DTOs do; the setter stores the caller's
     * mutable Timestamp without copying it.
     */
    private Timestamp createTime;
    /**
     * Raw byte; no enum here maps it.
     */
    private Byte requestType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExceptionComment() {
        return exceptionComment;
    }

    public void setExceptionComment(String exceptionComment) {
        this.exceptionComment = exceptionComment;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Byte getRequestType() {
        return requestType;
    }

    public void setRequestType(Byte requestType) {
        this.requestType = requestType;
    }
}
