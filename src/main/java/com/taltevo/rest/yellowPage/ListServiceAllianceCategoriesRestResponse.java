package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/* 
 *<ul>
 * <li>response:{@link com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO }</li>
 *</ul>
*/
public class ListServiceAllianceCategoriesRestResponse extends RestResponseBase {
    private List<ServiceAllianceCategoryDTO> response;

    public List<ServiceAllianceCategoryDTO> getResponse() {
        return response;
    }

    public void setResponse(List<ServiceAllianceCategoryDTO> response) {
        this.response = response;
    }
    
}
