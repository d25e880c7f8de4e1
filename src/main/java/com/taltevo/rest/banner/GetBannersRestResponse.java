/*
 * Puts a list of BannerDTO into a RestResponseBase subclass as the response payload; the list is
 * kept by reference.
 */
package com.taltevo.rest.banner;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class GetBannersRestResponse extends RestResponseBase {
    private List<BannerDTO> response;

    public List<BannerDTO> getResponse() {
        return response;
    }

    public void setResponse(List<BannerDTO> response) {
        this.response = response;
    }
}
