/*
 * Wraps one ListActivitiesReponse payload in a RestResponseBase subclass; the field stays null
 * until setResponse runs, and getResponse returns whatever reference was last stored.
 */
package com.taltevo.rest.ui.activity;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivitiesReponse;

public class ActivityListNearbyActivitiesBySceneRestResponse extends RestResponseBase {
    
    private ListActivitiesReponse response;
    
    public ActivityListNearbyActivitiesBySceneRestResponse() {
        
    }

    public ListActivitiesReponse getResponse() {
        return response;
    }

    public void setResponse(ListActivitiesReponse response) {
        this.response = response;
    }

}
