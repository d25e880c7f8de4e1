/*
 * Sends an UpdateFamilyInfoCommand to updateFamilyInfo and, once the background result arrives,
 * patches the locally cached family entity to match the edit. An empty string in the command means
 * the cached field is left unchanged.
 */
package com.taltevo.android.rest.family;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.UpdateFamilyInfoCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class UpdateFamilyInfoRequest extends RestRequestBase {
    /**
     * The same object passed to super, kept here with its concrete type so the cache patch can
     * read its id and family fields.
     */
    private UpdateFamilyInfoCommand cmd;
    public UpdateFamilyInfoRequest(Context context, UpdateFamilyInfoCommand cmd) {
        super(context, cmd);
        setApi("/family/updateFamilyInfo");
        this.cmd = cmd;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Looks up the cached family by the FAMILY entity-type code and the command's id; if
        // nothing is cached there is nothing to patch.
        Entity entity = EntityCache.get(getContext(), UserCurrentEntityType.FAMILY.getCode(), cmd.getId());
        if (entity == null) {
            return;
        }

        // Copy the non-empty fields of the command into the cached family
        FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);

        if (TextUtils.isEmpty(cmd.getFamilyAvatarUrl())) {

        } else {
            familyDTO.setAvatarUrl(cmd.getFamilyAvatarUrl());
        }
        if (TextUtils.isEmpty(cmd.getFamilyDescription())) {

        } else {
            familyDTO.setDescription(cmd.getFamilyDescription());
        }
        if (TextUtils.isEmpty(cmd.getFamilyName())) {

        } else {
            familyDTO.setName(cmd.getFamilyName());
        }
        if (TextUtils.isEmpty(cmd.getProofResourceUri())) {

        } else {
            familyDTO.setProofResourceUri(cmd.getProofResourceUri());
        }

        // Writes the merged DTO back; for example, a command carrying only a new name changes the
        // name and keeps the cached avatar, description and proof URI.
        EntityCache.update(getContext(), Entity.toEntity(familyDTO));
    }
}
