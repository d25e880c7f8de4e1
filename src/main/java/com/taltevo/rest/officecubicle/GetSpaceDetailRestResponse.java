/*
 * Wraps one OfficeSpaceDTO as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.officecubicle;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 *     <li>response：{@link com.taltevo.rest.officecubicle.OfficeSpaceDTO}</li>
 * </ul>
 */
public class GetSpaceDetailRestResponse extends RestResponseBase {
    /**
     * Stays null until setResponse is called, since no constructor sets it.
     */
    private OfficeSpaceDTO response;

    public OfficeSpaceDTO getResponse() {
        return response;
    }

    public void setResponse(OfficeSpaceDTO response) {
        this.response = response;
    }
}
