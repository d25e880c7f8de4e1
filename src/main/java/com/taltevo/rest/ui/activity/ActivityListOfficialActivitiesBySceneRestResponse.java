/*
 * Holds a ListOfficialActivitiesBySceneReponse payload beside the members inherited from
 * RestResponseBase; that type has no import, so it resolves from this same package.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.RestResponseBase;

public class ActivityListOfficialActivitiesBySceneRestResponse extends RestResponseBase {
    
    /**
     * Null until setResponse stores a value, and no check rejects a null argument.
     */
    private ListOfficialActivitiesBySceneReponse response; 
    
    public ActivityListOfficialActivitiesBySceneRestResponse() {
        
    }

    public ListOfficialActivitiesBySceneReponse getResponse() {
        return response;
    }

    public void setResponse(ListOfficialActivitiesBySceneReponse response) {
        this.response = response;
    }

}
