package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class GetServiceAllianceEnterpriseDetailRestResponse extends RestResponseBase {

    private ServiceAllianceDTO response;

    public GetServiceAllianceEnterpriseDetailRestResponse() {
    }

    public ServiceAllianceDTO getResponse() {
        return response;
    }

    public void setResponse(ServiceAllianceDTO response) {
        this.response = response;
    }
}
