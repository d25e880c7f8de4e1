/*
 * Sends an address disclaim command to /address/disclaimAddress and, on a background result, drops
 * the family held in familyDTO from EntityCache under the family entity type code.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.DisclaimAddressCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

public class DisclaimAddressRequest extends RestRequestBase {

    private FamilyDTO familyDTO;

    public DisclaimAddressRequest(Context context, DisclaimAddressCommand request) {
        super(context, request);

        setApi("/address/disclaimAddress");
    }

    public FamilyDTO getFamilyDTO() {
        return familyDTO;
    }

    public void setFamilyDTO(FamilyDTO familyDTO) {
        this.familyDTO = familyDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // setFamilyDTO must be called before the result arrives; otherwise familyDTO is null here
        // and getId() throws.
        EntityCache.delete(getContext(), UserCurrentEntityType.FAMILY.getCode(), familyDTO.getId());
    }
}
