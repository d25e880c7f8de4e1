/*
 * Envelope whose "response" payload is a GetDoorAccessByHardwareIdResponse;
 * RestResponseBase.isSuccess tells whether its errorCode is 200.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetDoorAccessByHardwareIdRestResponse extends RestResponseBase {
    private GetDoorAccessByHardwareIdResponse response;

    public GetDoorAccessByHardwareIdResponse getResponse() {
        return response;
    }

    public void setResponse(GetDoorAccessByHardwareIdResponse response) {
        this.response = response;
    }
}
