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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class SceneHelper { private static boolean[] $jacocoInit() { boolean[] data = $jacocoData; if (data != null) { return data; } boolean[] probes = Offline.getProbes(8700939469125023858L, "com/taltevo/android/scene/SceneHelper", 71); $jacocoData = probes; return probes; }

    private static transient boolean[] $jacocoData = null;

    private static final String KEY = "pref_current_scene";

    public SceneHelper() {
        $jacocoInit()[0] = true;
    }

    private static SceneDTO current() {
        boolean[] $jacocoInit = $jacocoInit();
        String json = LocalPreferences.getString(TaltevoApp.getContext(), "pref_current_scene", "");
        $jacocoInit[1] = true;
        if (Utils.isNullString(json)) {
            $jacocoInit[2] = true;
            return null;
        }
        SceneDTO dto = GsonHelper.fromJson(json, SceneDTO.class);
        $jacocoInit[3] = true;
        return dto;
    }

    public static void update(SceneDTO dto) {
        boolean[] $jacocoInit = $jacocoInit();
        if (dto == null) {
            $jacocoInit[4] = true;
        } else if (dto.getSceneToken() == null) {
            $jacocoInit[5] = true;
            LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
            $jacocoInit[6] = true;
            return;
        } else if (getToken().equals(dto.getSceneToken())) {
            $jacocoInit[7] = true;
            return;
        } else {
            LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", GsonHelper.toJson(dto));
            $jacocoInit[8] = true;
            TaltevoApp.onContextChanged();
            $jacocoInit[9] = true;
            return;
        }
        LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
        $jacocoInit[6] = true;
        return;
    }

    public static void reset(List<SceneDTO> sceneDTOList) {
        boolean[] $jacocoInit = $jacocoInit();
        if (sceneDTOList == null) {
            $jacocoInit[10] = true;
        } else if (sceneDTOList.size() == 0) {
            $jacocoInit[11] = true;
        } else {
            String json = LocalPreferences.getString(TaltevoApp.getContext(), "pref_current_scene", "");
            $jacocoInit[13] = true;
            if (Utils.isNullString(json)) {
                $jacocoInit[14] = true;
                update(sceneDTOList.get(0));
                $jacocoInit[15] = true;
                return;
            }
            SceneDTO currentScene = GsonHelper.fromJson(json, SceneDTO.class);
            $jacocoInit[16] = true;
            Iterator<SceneDTO> it = sceneDTOList.iterator();
            $jacocoInit[17] = true;
            while (it.hasNext()) {
                SceneDTO scene = it.next();
                if (scene == null) {
                    $jacocoInit[18] = true;
                    return;
                } else if (scene.getSceneToken().equals(currentScene.getSceneToken())) {
                    $jacocoInit[19] = true;
                    return;
                } else {
                    $jacocoInit[20] = true;
                }
            }
            update(sceneDTOList.get(0));
            $jacocoInit[21] = true;
            return;
        }
        LocalPreferences.saveString(TaltevoApp.getContext(), "pref_current_scene", "");
        $jacocoInit[12] = true;
    }

    public static String getToken() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            $jacocoInit[22] = true;
            return "";
        }
        String sceneToken = sceneDTO.getSceneToken();
        $jacocoInit[23] = true;
        return sceneToken;
    }

    public static String getSceneType() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            $jacocoInit[24] = true;
            return "";
        }
        String sceneType = sceneDTO.getSceneType();
        $jacocoInit[25] = true;
        return sceneType;
    }

    public static String getDisplay() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO current = current();
        if (current == null) {
            $jacocoInit[26] = true;
            return "";
        }
        String name = current.getName();
        $jacocoInit[27] = true;
        return name;
    }

    public static String getDisplayAlias() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO sceneDTO = current();
        if (sceneDTO == null) {
            $jacocoInit[28] = true;
            return "";
        }
        String aliasName = sceneDTO.getAliasName();
        $jacocoInit[29] = true;
        return aliasName;
    }

    public static String getEntityType() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO current = current();
        if (current == null) {
            $jacocoInit[30] = true;
            return "";
        }
        String entityType = current.getEntityType();
        $jacocoInit[31] = true;
        return entityType;
    }

    public static String getEntityContent() {
        boolean[] $jacocoInit = $jacocoInit();
        SceneDTO current = current();
        if (current == null) {
            $jacocoInit[32] = true;
            return "";
        }
        String entityContent = current.getEntityContent();
        $jacocoInit[33] = true;
        return entityContent;
    }

    public static boolean isValid() {
        boolean[] $jacocoInit = $jacocoInit();
        boolean valid;
        if (!Utils.isNullString(getToken())) {
            $jacocoInit[34] = true;
            valid = true;
        } else {
            valid = false;
            $jacocoInit[35] = true;
        }
        $jacocoInit[36] = true;
        return valid;
    }

    public static long getDefaultGroupId() {
        boolean[] $jacocoInit = $jacocoInit();
        long groupId = 0;
        $jacocoInit[37] = true;
        UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
        if (currentEntityType == null) {
            $jacocoInit[38] = true;
        } else {
            switch (currentEntityType) {
                case FAMILY:
                    groupId = EntityHelper.getEntityContextId();
                    $jacocoInit[40] = true;
                    break;
                case ORGANIZATION:
                    OrganizationDTO organizationDTO = GsonHelper.fromJson(getEntityContent(), OrganizationDTO.class);
                    $jacocoInit[41] = true;
                    if (organizationDTO == null) {
                        $jacocoInit[42] = true;
                    } else if (organizationDTO.getGroupId() == null) {
                        $jacocoInit[43] = true;
                    } else {
                        $jacocoInit[44] = true;
                        groupId = organizationDTO.getGroupId();
                        $jacocoInit[45] = true;
                    }
                    break;
                default:
                    $jacocoInit[39] = true;
                    break;
            }
            $jacocoInit[46] = true;
        }
        return groupId;
    }

    public static long getContextIdByGroupId(long groupId) {
        boolean[] $jacocoInit = $jacocoInit();
        if (0 == groupId) {
            $jacocoInit[47] = true;
        } else {
            List<SceneDTO> list = SceneCache.getAll(TaltevoApp.getContext());
            $jacocoInit[48] = true;
            if (list == null) {
                $jacocoInit[49] = true;
            } else if (list.size() == 0) {
                $jacocoInit[50] = true;
            } else {
                $jacocoInit[52] = true;
                Iterator<SceneDTO> it = list.iterator();
                $jacocoInit[53] = true;
                while (it.hasNext()) {
                    SceneDTO sceneDTO = it.next();
                    $jacocoInit[54] = true;
                    UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(sceneDTO.getEntityType());
                    if (currentEntityType == null) {
                        $jacocoInit[55] = true;
                    } else {
                        $jacocoInit[56] = true;
                        switch (currentEntityType) {
                            case FAMILY:
                                Entity entity = Entity.toEntity(GsonHelper.fromJson(sceneDTO.getEntityContent(), FamilyDTO.class));
                                $jacocoInit[59] = true;
                                if (entity == null) {
                                    $jacocoInit[60] = true;
                                } else if (entity.getId() != groupId) {
                                    $jacocoInit[61] = true;
                                } else {
                                    long id = entity.getId();
                                    $jacocoInit[62] = true;
                                    return id;
                                }
                                // an unmatched family entry is also checked as an organization
                            case ORGANIZATION:
                            case ENTERPRISE:
                                $jacocoInit[58] = true;
                                OrganizationDTO organizationDTO = GsonHelper.fromJson(sceneDTO.getEntityContent(), OrganizationDTO.class);
                                $jacocoInit[63] = true;
                                if (organizationDTO == null) {
                                    $jacocoInit[64] = true;
                                } else if (organizationDTO.getGroupId() == null) {
                                    $jacocoInit[65] = true;
                                } else if (organizationDTO.getGroupId().longValue() != groupId) {
                                    $jacocoInit[66] = true;
                                } else {
                                    $jacocoInit[67] = true;
                                    long id2 = organizationDTO.getId();
                                    $jacocoInit[68] = true;
                                    return id2;
                                }
                                break;
                            default:
                                $jacocoInit[57] = true;
                                break;
                        }
                    }
                    $jacocoInit[69] = true;
                }
                $jacocoInit[70] = true;
                return 0;
            }
            $jacocoInit[51] = true;
        }
        return 0;
    }
}
