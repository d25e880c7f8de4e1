/*
 * REST envelope returning a CommonOrderDTO from the order package, rather than a parking-specific
 * type, for a created recharge order.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;

public class CreateParkingRechargeOrderRestResponse extends RestResponseBase {
    private CommonOrderDTO response;

    public CommonOrderDTO getResponse() {
        return response;
    }

    public void setResponse(CommonOrderDTO response) {
        this.response = response;
    }
}
