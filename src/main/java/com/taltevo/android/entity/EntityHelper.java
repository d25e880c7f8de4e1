/*
 * Reads the current scene's type code and its stored entity JSON from SceneHelper, turns them into
 * an Entity through a DTO chosen by scene type, and offers static getters for that scene's
 * community, city, entity, membership and forum values. Getters that take no argument call
 * toEntity each time, so nothing is cached and every result reflects what SceneHelper holds at the
 * moment of the call. When no Entity can be built, each getter returns a fixed fallback such as 0,
 * an empty string, the residential community code or a string resource. Membership checks parse a
 * second JSON carried inside the Entity, picking its DTO by the Entity's own type code rather than
 * by scene type.
 */
package com.taltevo.android.entity;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneType;
import com.taltevo.rest.user.UserCurrentEntityType;

public class EntityHelper {
    private static final String TAG = EntityHelper.class.getName();

    /**
     * @return context
     */
    private static Context getContext(){
        return TaltevoApp.getContext();
    }

    /**
     * use this to transfer json to Entity
     */
    private static Entity toEntity(){
        String sceneType = SceneHelper.getSceneType();
        String json = SceneHelper.getEntityContent();


        // Both inputs are required: an empty scene code or empty JSON, as judged by
        // Utils.isNullString, means there is no current entity.
        if(Utils.isNullString(sceneType) || Utils.isNullString(json)){
            return null;
        }else{
            SceneType type = SceneType.fromCode(sceneType);
            // A null from fromCode is handled the same as missing data, so an unmapped scene code
            // never reaches the switch.
            if(type == null){
                return null;
            }else{
                // The scene type picks the DTO class: DEFAULT and PARK_TOURIST scenes hold a
                // community, FAMILY a family, and PM_ADMIN, ENTERPRISE and ENTERPRISE_NOAUTH an
                // organization. Any other scene gives null even when JSON is present.
                switch (type){
                    case DEFAULT:
                    case PARK_TOURIST:
                        return Entity.toEntity(GsonHelper.fromJson(json, CommunityDTO.class));
                    case FAMILY:
                        return Entity.toEntity(GsonHelper.fromJson(json, FamilyDTO.class));
                    case PM_ADMIN:
                    case ENTERPRISE:
                    case ENTERPRISE_NOAUTH:
                        return Entity.toEntity(GsonHelper.fromJson(json, OrganizationDTO.class));
                    default:
                        return null;
                }
            }
        }
    }

    public static String getCurrentCommunityName() {
        // The entity's own community name wins; a null entity or an empty name falls through to a
        // label chosen by scene type.
        Entity dto = toEntity();
        if(dto == null){

        }else{
            if(!Utils.isNullString(dto.getCommunity())){
                return dto.getCommunity();
            }
        }
        // The scene code is read again here because the entity may be null. For example, a
        // PM_ADMIN scene whose entity has no community name returns the enterprise label.
        SceneType sceneType = SceneType.fromCode(SceneHelper.getSceneType());
        if(sceneType == null){

        }else{
            switch (sceneType){
                case DEFAULT:
                case FAMILY:
                    return getContext().getString(R.string.get_community_of_mine);
                case PARK_TOURIST:
                case PM_ADMIN:
                case ENTERPRISE:
                case ENTERPRISE_NOAUTH:
                    return getContext().getString(R.string.get_enterprise_of_mine);
            }
        }
        // Reached when the scene code is empty or unmapped, or names a scene type that the switch
        // above does not list.
        return getContext().getString(R.string.get_community_of_mine);
    }

    public static long getCurrentCommunityId() {
        Entity dto = toEntity();
        if(dto == null){
            // 0 stands for no current community.
            return 0;
        }else{
            return dto.getCommunityId();
        }
    }

    /**
     * 获取当前的社区类型
     */
    public static byte getCurrentCommunityType() {
        Entity dto = toEntity();
       if(dto == null){
            // Without an entity this returns the RESIDENTIAL code rather than a separate marker,
            // so a caller cannot tell a missing entity from a residential community.
            return CommunityType.RESIDENTIAL.getCode();
        }else{
            return dto.getCommunityType();
        }
    }
    /***************** start 市 相关 ************/
    public static long getMyCityId() {
        Entity dto = toEntity();
        if(dto == null){
            return 0;
        }else{
            // The entity's region serves as the city for both the id and the name getters.
            return dto.getRegionId();
        }
    }
    public static String getMyCityName() {
        Entity dto = toEntity();
        if(dto == null){
            return "";
        }else{
            return dto.getRegion();
        }
    }
    /***************** end 市 相关 **************/


    /************* start 当前场景的社区ID ************/
    public static long getEntityContextId() {
        Entity dto = toEntity();
        if(dto == null){
            return 0;
        }else{
            // This is the id of the current entity itself, separate from the community id returned
            // by getCurrentCommunityId.
            return dto.getId();
        }
    }

    public static String getEntityContextDisplay() {
        Entity dto = toEntity();
        if(dto == null){
            return "";
        }else{
            return dto.getDisplayName();
        }
    }

    public static String getEntityType() {
        Entity dto = toEntity();
        if(dto == null){
            return "";
        }else{
            return dto.getEntityType();
        }
    }
    /************* end 当前场景的社区ID ************/


    public static boolean isCurrentMemberActive(){
        return isMemberActive(toEntity());
    }

    public static boolean isMemberActive(Entity dto) {
        // 如果entity不存在，默认是全部不可以的
        if(dto == null){
            return false;
        }else{
            // 判断类型
            UserCurrentEntityType type = UserCurrentEntityType.fromCode(dto.getEntityType());
            if(type == null){
                return false;
            }else{
                // 判断内容
                String content = dto.getEntityJson();
                // Without nested JSON there is nothing to read a status from, so the member counts
                // as inactive.
                if(Utils.isNullString(content)){
                    return false;
                }else{
                    // Community types break out to the final false, so only family, organization
                    // and enterprise entities can ever be active. Each of these checks its status
                    // code for null before comparing it with ACTIVE's code; a null status or JSON
                    // that does not parse gives false.
                    switch (type){
                        case COMMUNITY:
                        case COMMUNITY_COMMERCIAL:
                        case COMMUNITY_RESIDENTIAL:
                            break;
                        case FAMILY:
                            FamilyDTO fdto = GsonHelper.fromJson(content, FamilyDTO.class);
                            if(fdto == null){
                                return false;
                            }else{
                                if(fdto.getMembershipStatus() == null){
                                    return false;
                                }
                                return fdto.getMembershipStatus() == GroupMemberStatus.ACTIVE.getCode();
                            }
                        case ORGANIZATION:
                            OrganizationDTO odto = GsonHelper.fromJson(content, OrganizationDTO.class);
                            if(odto == null){
                                return false;
                            }else{
                                if(odto.getMemberStatus() == null){
                                    return false;
                                }else{
                                    return odto.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode();
                                }
                            }
                        case ENTERPRISE:
                            EnterpriseDTO dto1 = GsonHelper.fromJson(content, EnterpriseDTO.class);
                            if(dto1 == null){
                                return false;
                            }else{
                                if(dto1.getContactStatus() == null){
                                    return false;
                                }else{
                                    return dto1.getContactStatus() == GroupMemberStatus.ACTIVE.getCode();
                                }
                            }
                        default:
                            break;
                    }
                }
            }
        }
        return false;
    }

    public static GroupMemberStatus getGroupMemberStatus() {
        Entity dto = toEntity();
        if(dto == null){
        }else{
            // 判断类型
            UserCurrentEntityType type = UserCurrentEntityType.fromCode(dto.getEntityType());
            if(type == null){

            }else{
                // The dispatch matches isMemberActive but returns the parsed status instead of a
                // yes or no. Community types and JSON that does not parse end at the final null,
                // so null means that no status could be read. Nested JSON is not checked for
                // emptiness here; the code depends on GsonHelper returning null instead.
                switch (type){
                    case COMMUNITY:
                    case COMMUNITY_COMMERCIAL:
                    case COMMUNITY_RESIDENTIAL:
                        break;
                    case FAMILY:
                        FamilyDTO familyDTO = GsonHelper.fromJson(dto.getEntityJson(), FamilyDTO.class);
                        if(familyDTO == null){
                            break;
                        }
                        // The raw status code goes straight to GroupMemberStatus.fromCode, so
                        // whatever that call returns for the stored code is passed on to the
                        // caller.
                        return GroupMemberStatus.fromCode(familyDTO.getMembershipStatus());
                    case ORGANIZATION:
                        OrganizationDTO orgDTO = GsonHelper.fromJson(dto.getEntityJson(), OrganizationDTO.class);
                        if(orgDTO == null){
                            break;
                        }
                        return GroupMemberStatus.fromCode(orgDTO.getMemberStatus());
                    case ENTERPRISE:
                        EnterpriseDTO enterpriseDTO = GsonHelper.fromJson(dto.getEntityJson(), EnterpriseDTO.class);
                        if(enterpriseDTO == null){
                            break;
                        }
                        return GroupMemberStatus.fromCode(enterpriseDTO.getContactStatus());
                    default:
                        break;
                }
            }
        }
        return null;
    }

    public static long getDefaultForumId() {
        Entity dto = toEntity();
        if (dto == null) {
            // With no entity the default forum id falls back to 1 and, below, the feedback forum
            // id to 2, unlike the 0 the other id getters return.
            return 1;
        } else {
            return dto.getDefaultForumId();
        }
    }

    public static long getFeedbackForumId() {
        Entity dto = toEntity();
        if (dto == null) {
            return 2;
        } else {
            return dto.getFeedbackForumId();
        }
    }
}
