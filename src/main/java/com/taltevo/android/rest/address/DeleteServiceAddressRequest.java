/*
 * Builds a request sending a service-address delete command to /address/deleteServiceAddress, and
 * also holds a ServiceInfoItem that callers attach and read back, which nothing in this class
 * reads.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.modual.address4service.ServiceInfoItem;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.DeleteServiceAddressCommand;

public class DeleteServiceAddressRequest extends RestRequestBase {

    private ServiceInfoItem item;

    public DeleteServiceAddressRequest(Context context, DeleteServiceAddressCommand request) {
        super(context, request);

        setApi("/address/deleteServiceAddress");
    }

    public void setServiceInfoItem(ServiceInfoItem item){
        this.item = item;
    }

    public ServiceInfoItem getItem(){
        return this.item;
    }

}
