/*
 * Applies for enterprise contact by posting a create-member command, then merges the returned
 * organization into the local entity cache and starts the data sync service. If the organization
 * is not cached yet, the server copy is stored whole. Otherwise only the member status is copied
 * onto the cached copy before it is written back, so the other cached fields keep their local
 * values.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.ApplyForEnterpriseContactRestResponse;
import com.taltevo.rest.organization.CreateOrganizationMemberCommand;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

public class ApplyForEnterpriseContactRequest extends RestRequestBase {

    public ApplyForEnterpriseContactRequest(Context context, CreateOrganizationMemberCommand command) {
        super(context, command);
        setApi("/org/applyForEnterpriseContact");
        setResponseClazz(ApplyForEnterpriseContactRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ApplyForEnterpriseContactRestResponse restResponse = (ApplyForEnterpriseContactRestResponse) getRestResponse();
        OrganizationDTO organizationDTO = restResponse.getResponse();

        // The lookup is keyed on the organization entity type code together with the organization
        // id taken from the reply.
        Entity cacheItem = EntityCache.get(getContext(), UserCurrentEntityType.ORGANIZATION.getCode(), organizationDTO.getId());
        if (cacheItem == null) {
            EntityCache.update(getContext(), Entity.toEntity(organizationDTO));
        } else {
            // Keep the cached organization and only refresh its member status
            OrganizationDTO organizationDTOCache = GsonHelper.fromJson(cacheItem.getEntityJson(), OrganizationDTO.class);
            organizationDTOCache.setMemberStatus(organizationDTO.getMemberStatus());
            EntityCache.update(getContext(), Entity.toEntity(organizationDTOCache));
        }

        // Sync starts only after the cache write in either branch has been issued, so it runs on
        // the updated entry.
        DataSync.startService(getContext(), 3);
    }
}
