package com.taltevo.android.modual.address.model;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * A company the user belongs to or applied to, as the address list shows it: an organization or an
 * enterprise entity read from its cached JSON.
 */
public class OrganizationEntity {

    private Long entityId;
    private String entityType;
    private String orgName;
    private String communityName;
    private Long groupId;
    private Byte memberStatus;

    public static OrganizationEntity wrap(long id, String entityType, String entityJson) {
        OrganizationEntity entity = new OrganizationEntity();
        entity.entityId = id;
        entity.entityType = entityType;
        if (UserCurrentEntityType.fromCode(entityType) == UserCurrentEntityType.ENTERPRISE) {
            EnterpriseDTO dto = GsonHelper.fromJson(entityJson, EnterpriseDTO.class);
            if (dto != null) {
                entity.orgName = dto.getName();
                entity.communityName = dto.getCommunityName();
                entity.memberStatus = dto.getContactStatus();
            }
        } else {
            OrganizationDTO dto = GsonHelper.fromJson(entityJson, OrganizationDTO.class);
            if (dto != null) {
                entity.orgName = dto.getName();
                entity.communityName = dto.getCommunityName();
                entity.groupId = dto.getGroupId();
                entity.memberStatus = dto.getMemberStatus();
            }
        }
        return entity;
    }

    public Long getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }
}
