/*
 * Response holding one boxed exceptionCode byte; no enum mapping is applied here.
 */
package com.taltevo.rest.techpark.punch;

public class GetPunchNewExceptionCommandResponse {
    private Byte exceptionCode;

    public Byte getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(Byte exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
}
