/*
 * Carries a list of OfficeOrderDTO entries as the payload on top of RestResponseBase.
 */
package com.taltevo.rest.officecubicle;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

/**
 * <ul>
 *     <li>response：{@link com.taltevo.rest.officecubicle.OfficeOrderDTO}</li>
 * </ul>
 */
public class GetUserOrdersRestResponse extends RestResponseBase {
    /**
     * Null until set, so a caller must tell "no list" apart from an empty list.
     */
    private List<OfficeOrderDTO> response;

    public List<OfficeOrderDTO> getResponse() {
        return response;
    }

    public void setResponse(List<OfficeOrderDTO> response) {
        this.response = response;
    }
}
