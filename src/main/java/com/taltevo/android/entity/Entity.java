/*
 * Builds one flat view of a user's current entity from any of four DTO kinds: community, family,
 * enterprise or organization. Callers can then read the id, display name, avatar, community,
 * region and forum ids without knowing the source type. Each toEntity overload maps its DTO's
 * getters onto the single constructor, tags the result with a UserCurrentEntityType code and keeps
 * the whole DTO as Gson JSON in entityJson. The list helpers run those overloads over a list, and
 * instances are read-only after construction.
 */
package com.taltevo.android.entity;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity is a bean used to replace user entity, such as CommunityDTO / FamilyDTO / EnterpriseDTO...
 */
public class Entity {
    private long id;//id，a unique id
    private String entityType;//实体类型
    private String entityJson;//实体json序列化
    private String displayName;//displayName
    private String avatar;//实体所属logo
    private String community;//user's community
    private byte communityType;//user's community type
    private long communityId;//user's community id
    private String region;//user's location city / region
    private long regionId;//user's location city id / region id
    private long defaultForumId;
    private long feedbackForumId;

    /**
     * Copies each argument straight into its field, except communityType, which arrives as a boxed
     * Byte and is stored in a primitive byte field.
     */
    public Entity(long id, String displayName, String avatar,
                  String entityType, String entityJson, Byte communityType,
                  String community, long communityId,
                  String region, long regionId,
                  long defaultForumId, long feedbackForumId) {
        this.id = id;
        this.displayName = displayName;
        this.avatar = avatar;
        this.entityType = entityType;
        this.entityJson = entityJson;
        // In debuggable builds communityType is unboxed as passed, so a null value throws
        // NullPointerException here; release builds fall back to RESIDENTIAL's code instead.
        if (StaticUtils.isDebuggable()) {
            this.communityType = communityType;
        } else {
            this.communityType = null == communityType ? CommunityType.RESIDENTIAL.getCode() : communityType;
        }
        this.community = community;
        this.communityId = communityId;
        this.region = region;
        this.regionId = regionId;
        this.defaultForumId = defaultForumId;
        this.feedbackForumId = feedbackForumId;

    }

    /**
     * Community DTOs carry no avatar, and their own id and name fill both the entity fields and
     * the community fields, so the result's id equals its communityId.
     */
    public static Entity toEntity(CommunityDTO communityDTO) {
        return null == communityDTO ? null : new Entity(
                communityDTO.getId(),
                communityDTO.getName(),
                null,
                UserCurrentEntityType.COMMUNITY.getCode(),
                GsonHelper.toJson(communityDTO),
                communityDTO.getCommunityType(),
                communityDTO.getName(),
                communityDTO.getId(),
                communityDTO.getCityName(),
                communityDTO.getCityId(),
                communityDTO.getDefaultForumId(),
                communityDTO.getFeedbackForumId()
        );
    }

    /**
     * The display name is the family's address. Null forum ids fall back to fixed values: a family
     * whose getDefaultForumId() returns null gets defaultForumId 1, and a null feedback forum id
     * gets 2.
     */
    public static Entity toEntity(FamilyDTO familyDTO) {
        return null == familyDTO ? null : new Entity(
                familyDTO.getId(),
                familyDTO.getAddress(),
                familyDTO.getAvatarUrl(),
                UserCurrentEntityType.FAMILY.getCode(),
                GsonHelper.toJson(familyDTO),
                familyDTO.getCommunityType(),
                familyDTO.getCommunityName(),
                familyDTO.getCommunityId(),
                familyDTO.getCityName(),
                familyDTO.getCityId(),
                null == familyDTO.getDefaultForumId() ? 1 : familyDTO.getDefaultForumId(),
                null == familyDTO.getFeedbackForumId() ? 2 : familyDTO.getFeedbackForumId()
        );
    }

    /**
     * Maps field for field, like the community case, except that the avatar and the community
     * fields come from the enterprise's own getters.
     */
    public static Entity toEntity(EnterpriseDTO enterpriseDTO) {
        return null == enterpriseDTO ? null : new Entity(
                enterpriseDTO.getId(),
                enterpriseDTO.getName(),
                enterpriseDTO.getAvatarUrl(),
                UserCurrentEntityType.ENTERPRISE.getCode(),
                GsonHelper.toJson(enterpriseDTO),
                enterpriseDTO.getCommunityType(),
                enterpriseDTO.getCommunityName(),
                enterpriseDTO.getCommunityId(),
                enterpriseDTO.getCityName(),
                enterpriseDTO.getCityId(),
                enterpriseDTO.getDefaultForumId(),
                enterpriseDTO.getFeedbackForumId()
        );
    }

    /**
     * Organizations carry no avatar or region, so region is the empty string and regionId is 0.
     */
    public static Entity toEntity(OrganizationDTO organizationDTO) {
        if (organizationDTO == null) {
            return null;
        }

        // Debug builds keep a missing community id as is
        Long communityId = organizationDTO.getCommunityId();
        // Release builds turn a null community id into 0L. In debug builds the id is passed on
        // unchanged, so a null value fails when it is unboxed into the constructor's long
        // parameter.
        if (!StaticUtils.isDebuggable()) {
            communityId = communityId == null ? 0L : communityId;
        }

        Entity entity = new Entity(
                organizationDTO.getId(),
                organizationDTO.getName(),
                null,
                UserCurrentEntityType.ORGANIZATION.getCode(),
                GsonHelper.toJson(organizationDTO),
                organizationDTO.getCommunityType(),
                organizationDTO.getCommunityName(),
                communityId,
                "",
                0,
                organizationDTO.getDefaultForumId(),
                organizationDTO.getFeedbackForumId()
        );
        return entity;
    }

    /**
     * Returns null for a null list and otherwise a new list with one entry per DTO, in the same
     * order; a null DTO becomes a null entry because toEntity returns null for it.
     */
    public static List<Entity> communities2Entities(List<CommunityDTO> communities) {
        List<Entity> entities = null;
        if (null != communities) {
            entities = new ArrayList<>();
            for (CommunityDTO communityDTO : communities) {
                entities.add(Entity.toEntity(communityDTO));
            }
        }
        return entities;
    }

    /**
     * Same contract as communities2Entities, using the family mapping with its forum id fallbacks.
     */
    public static List<Entity> families2Entities(List<FamilyDTO> families) {
        List<Entity> entities = null;
        if (null != families) {
            entities = new ArrayList<>();
            for (FamilyDTO familyDTO : families) {
                entities.add(Entity.toEntity(familyDTO));
            }
        }
        return entities;
    }

    /**
     * Same contract as communities2Entities, applied to enterprise DTOs.
     */
    public static List<Entity> enterprises2Entities(List<EnterpriseDTO> enterprises) {
        List<Entity> entities = null;
        if (null != enterprises) {
            entities = new ArrayList<>();
            for (EnterpriseDTO enterpriseDTO : enterprises) {
                entities.add(Entity.toEntity(enterpriseDTO));
            }
        }
        return entities;
    }

    /**
     * Same contract as communities2Entities; the organization mapping's community id handling
     * applies to each item.
     */
    public static List<Entity> organization2Entities(List<OrganizationDTO> organizationDTOS) {
        List<Entity> entities = null;
        if (null != organizationDTOS) {
            entities = new ArrayList<>();
            for (OrganizationDTO organizationDTO : organizationDTOS) {
                entities.add(Entity.toEntity(organizationDTO));
            }
        }
        return entities;
    }

    public long getId() {
        return id;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityJson() {
        return entityJson;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommunity() {
        return community;
    }

    /**
     * The primitive field cannot be null; in release builds a missing type reads as RESIDENTIAL's
     * code.
     */
    public byte getCommunityType() {
        return communityType;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getRegion() {
        return region;
    }

    public long getRegionId() {
        return regionId;
    }

    public long getDefaultForumId() {
        return defaultForumId;
    }

    public long getFeedbackForumId() {
        return feedbackForumId;
    }
}
