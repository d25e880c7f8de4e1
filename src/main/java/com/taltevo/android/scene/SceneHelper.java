/*
 * Keeps the user's current scene as a JSON-serialized SceneDTO in local preferences and exposes
 * its fields through static accessors. Within this class, update and reset write the stored scene:
 * update replaces it and calls TaltevoApp.onContextChanged when the token changes, and reset
 * chooses a scene from a fresh list. Every getter re-reads and re-parses the stored JSON through
 * current(), so nothing is held in memory and each getter returns an empty string when no scene is
 * stored. The two group-id methods map between group ids and context ids using EntityHelper and
 * the SceneCache list.
 */
package com.taltevo.android.scene;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.Iterator;
import java.util.List;

public class SceneHelper {

    private static final String KEY = "pref_current_scene";

    public SceneHelper() {
    }

    /**
     * Reads and parses the preference on every call; a value that Utils.isNullString flags gives
     * null, which each getter below turns into an empty string.
     */
    private static SceneDTO current() {
        String json = LocalPreferences.getString(TaltevoApp.getContext(), "pref_current_scene", "");
        if (Utils.isNullString(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, SceneDTO.class);
    }

    /**
     * A null scene or one without a token clears the stored value. A scene whose token equals the
     * stored one is ignored, so onContextChanged fires only on a token change: storing token "a"
     * and then passing another DTO with token "a" leaves preferences untouched even if its name
     * differs.
     */
    public static void update(SceneDTO dto) {
        if (dto == null) {
            // no scene: the stored one is cleared below
        } else if (dto.getSceneToken() == null) {
            LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
            return;
        } else if (getToken().equals(dto.getSceneToken())) {
            return;
        } else {
            LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", GsonHelper.toJson(dto));
            TaltevoApp.onContextChanged();
            return;
        }
        LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
        return;
    }

    /**
     * Keeps the stored scene if its token appears in the list, and otherwise falls back to the
     * first entry through update. A null or empty list clears the stored scene.
     */
    public static void reset(List<SceneDTO> sceneDTOList) {
        if (sceneDTOList != null && sceneDTOList.size() != 0) {
            String json = LocalPreferences.getString(TaltevoApp.getContext(), "pref_current_scene", "");
            if (Utils.isNullString(json)) {
                update(sceneDTOList.get(0));
                return;
            }
            SceneDTO currentScene = GsonHelper.fromJson(json, SceneDTO.class);
            Iterator<SceneDTO> it = sceneDTOList.iterator();
            while (it.hasNext()) {
                SceneDTO scene = it.next();
                // A null entry ends the scan early and leaves the stored scene unchanged, without
                // falling back to the first entry.
                if (scene == null) {
                    return;
                } else if (scene.getSceneToken().equals(currentScene.getSceneToken())) {
                    return;
                }
            }
            update(sceneDTOList.get(0));
            return;
        }
        LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
    }

    public static String getToken() {
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            return "";
        }
        return sceneDTO.getSceneToken();
    }

    public static String getSceneType() {
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            return "";
        }
        return sceneDTO.getSceneType();
    }

    public static String getDisplay() {
        SceneDTO current = current();
        if (current == null) {
            return "";
        }
        return current.getName();
    }

    public static String getDisplayAlias() {
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            return "";
        }
        return sceneDTO.getAliasName();
    }

    public static String getEntityType() {
        SceneDTO current = current();
        if (current == null) {
            return "";
        }
        return current.getEntityType();
    }

    public static String getEntityContent() {
        SceneDTO current = current();
        if (current == null) {
            return "";
        }
        return current.getEntityContent();
    }

    /**
     * True only when a scene is stored and its token is not flagged by Utils.isNullString.
     */
    public static boolean isValid() {
        boolean valid;
        if (!Utils.isNullString(getToken())) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * The entity type comes from EntityHelper rather than from the stored scene, but the
     * organization case parses this class's stored entity content. Any other type, an unknown
     * code, or an organization without a group id gives 0.
     */
    public static long getDefaultGroupId() {
        long groupId = 0;
        UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
        if (currentEntityType != null) {
            switch (currentEntityType) {
                case FAMILY:
                    groupId = EntityHelper.getEntityContextId();
                    break;
                case ORGANIZATION:
                    OrganizationDTO organizationDTO = GsonHelper.fromJson(getEntityContent(), OrganizationDTO.class);
                    if (organizationDTO != null && organizationDTO.getGroupId() != null) {
                        groupId = organizationDTO.getGroupId();
                    }
                    break;
                default:
                    break;
            }
        }
        return groupId;
    }

    /**
     * Scans the cached scenes and returns the context id of the first one whose group matches, or
     * 0 when groupId is 0, the cache is empty or nothing matches. A family matches on its own
     * entity id and returns it unchanged. An organization or enterprise matches on its group id
     * and returns its organization id, so groupId 7 on an organization with id 3 returns 3.
     */
    public static long getContextIdByGroupId(long groupId) {
        if (0 != groupId) {
            List<SceneDTO> list = SceneCache.getAll(TaltevoApp.getContext());
            if (list != null && list.size() != 0) {
                Iterator<SceneDTO> it = list.iterator();
                while (it.hasNext()) {
                    SceneDTO sceneDTO = it.next();
                    UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(sceneDTO.getEntityType());
                    if (currentEntityType != null) {
                        switch (currentEntityType) {
                            case FAMILY:
                                Entity entity = Entity.toEntity(GsonHelper.fromJson(sceneDTO.getEntityContent(), FamilyDTO.class));
                                if (entity != null && entity.getId() == groupId) {
                                    return entity.getId();
                                }
                                // an unmatched family entry is also checked as an organization
                            case ORGANIZATION:
                            case ENTERPRISE:
                                OrganizationDTO organizationDTO = GsonHelper.fromJson(sceneDTO.getEntityContent(), OrganizationDTO.class);
                                if (organizationDTO != null && organizationDTO.getGroupId() != null && organizationDTO.getGroupId().longValue() == groupId) {
                                    return organizationDTO.getId();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return 0;
            }
        }
        return 0;
    }
}
