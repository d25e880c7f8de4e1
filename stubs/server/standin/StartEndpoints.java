package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start path's endpoints: log on and off, session repair, the user's scenes and community, user info,
 * the namespace, the official-activity privilege, the upgrade check and uploads (/upload/type, served at /files/id). The push access points
 * (/pusher/serverList) are the messages part's, with its push socket.
 * A user's scenes are kept in user.data under "scenes" (a list of SceneDTO-shaped maps); communities that
 * /ui/user/setCurrentCommunityForScene can choose are kept in table "communities" (maps with id and name).
 * The version the upgrade check offers for a realm is the last map in table "version.upgrade" with that
 * realm (major, minor, revision, forceFlag, infoUrl, downloadUrl; realm, default the app's
 * "Android_Officeasy"); with none, the app is up to date. /user/listTreasure answers the last map in
 * table "user.treasure" (businessUrl, businessRealm), or an empty one.
 */
public class StartEndpoints implements StandInServer.Endpoints {

    /** errorCode and text of a logon with an unknown phone or a wrong password. */
    public static final int ERROR_WRONG_PASSWORD = 10002;
    public static final String WRONG_PASSWORD = "用户名或密码错误";
    /**
     * errorCode of a logon by a token that has no session. Not the invalid-token code: that one makes the app
     * try /user/logonByToken again, so it would never stop.
     */
    public static final int ERROR_SESSION_EXPIRED = 10003;

    @Override
    public void register(final StandInServer server) {
        server.register("/user/logon", call -> {
            StandInServer.User user = call.store().users.get(call.param("userIdentifier", ""));
            if (user == null || !user.passwordSha256.equalsIgnoreCase(call.param("password", ""))) {
                throw new StandInServer.Refusal(ERROR_WRONG_PASSWORD, WRONG_PASSWORD);
            }
            call.store().devices.put(call.param("deviceIdentifier", ""), user);
            return logonResponse(server, user, call.store().logon(user));
        });
        server.register("/user/logonByToken", call -> {
            String token = call.param("loginToken", "");
            StandInServer.User user = call.store().tokens.get(token);
            if (user == null) {
                throw new StandInServer.Refusal(ERROR_SESSION_EXPIRED, "登录已过期，请重新登录");
            }
            return logonResponse(server, user, token);
        });
        server.register("/user/logoff", call -> {
            String token = call.param("token");
            if (token != null) {
                call.store().tokens.remove(token);
            }
            return null;
        });
        server.register("/user/getUserInfo", call -> userInfo(call.requireUser()));
        server.register("/ui/user/listUserRelatedScenes", call -> scenes(call.requireUser()));
        server.register("/ui/user/listTouristRelatedScenes", call -> {
            List<Object> scenes = new ArrayList<Object>();
            for (Object community : call.store().table("communities")) {
                scenes.add(scene((Map<?, ?>) community, "park_tourist"));
            }
            return scenes;
        });
        server.register("/ui/user/setCurrentCommunityForScene", call -> {
            StandInServer.User user = call.requireUser();
            Long communityId = call.paramLong("communityId");
            for (Object community : call.store().table("communities")) {
                Map<?, ?> map = (Map<?, ?>) community;
                if (communityId != null && communityId.equals(((Number) map.get("id")).longValue())) {
                    List<Object> scenes = scenes(user);
                    scenes.clear();
                    scenes.add(scene(map, "default"));
                    return scenes;
                }
            }
            throw new StandInServer.Refusal(10001, "小区不存在");
        });
        server.register("/namespace/getNamespaceDetail", call -> {
            Map<String, Object> detail = new LinkedHashMap<String, Object>();
            detail.put("namespaceId", call.paramLong("namespaceId"));
            detail.put("resourceType", "community_mix");
            return detail;
        });
        // the user may post official activities in the scene when table "org.officials" holds the user's id
        server.register("/org/checkOfficalPrivilegeByScene", call -> {
            Map<String, Object> privilege = new LinkedHashMap<String, Object>();
            privilege.put("officialFlag", call.store().table("org.officials").contains(call.requireUser().id) ? 1 : 0);
            return privilege;
        });
        server.register("/version/getUpgradeInfo", call -> {
            Map<?, ?> upgrade = latestUpgrade(call);
            Map<String, Object> target = new LinkedHashMap<String, Object>();
            for (String part : new String[]{"major", "minor", "revision"}) {
                target.put(part, upgrade == null ? call.paramLong("currentVersion." + part) : upgrade.get(part));
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("targetVersion", target);
            info.put("forceFlag", upgrade == null ? 0 : upgrade.get("forceFlag"));
            return info;
        });
        server.register("/version/getVersionUrls", call -> {
            Map<?, ?> upgrade = latestUpgrade(call);
            if (upgrade == null) {
                return null;
            }
            Map<String, Object> urls = new LinkedHashMap<String, Object>();
            urls.put("infoUrl", upgrade.get("infoUrl"));
            urls.put("downloadUrl", upgrade.get("downloadUrl"));
            return urls;
        });
        // what the app reports of the device at start (signed in the app; the stand-in keeps it as sent)
        server.register("/user/syncActivity", call -> {
            call.store().table("user.syncActivity").add(new LinkedHashMap<String, String>(call.params));
            return null;
        });
        server.register("/user/listTreasure", call -> {
            call.requireUser();
            List<Object> treasures = call.store().table("user.treasure");
            return treasures.isEmpty() ? new LinkedHashMap<String, Object>() : treasures.get(treasures.size() - 1);
        });
        for (String type : new String[]{"image", "audio/m4a", "audio/mp3", "file", "unknow"}) {
            server.register("/upload/" + type, call -> {
                call.requireUser();
                byte[] file = call.multipartFile();
                if (file == null) {
                    throw new StandInServer.Refusal(10001, "没有上传文件");
                }
                long id = call.store().nextId();
                call.store().files.put(id, file);
                Map<String, Object> uploaded = new LinkedHashMap<String, Object>();
                uploaded.put("uri", "cs://1/" + type + "/" + id);
                uploaded.put("url", server.getBaseUrl() + "/files/" + id);
                return uploaded;
            });
        }
    }

    /** The last upgrade offered for the realm the call asks about. */
    static Map<?, ?> latestUpgrade(StandInServer.Call call) {
        List<Object> upgrades = call.store().table("version.upgrade");
        for (int i = upgrades.size() - 1; i >= 0; i--) {
            Map<?, ?> upgrade = (Map<?, ?>) upgrades.get(i);
            Object realm = upgrade.containsKey("realm") ? upgrade.get("realm") : "Android_Officeasy";
            if (realm.equals(call.param("realm", "Android_Officeasy"))) {
                return upgrade;
            }
        }
        return null;
    }

    /**
     * Seeds a user who can log on with this phone and password; with a community name, the user lives in
     * that (new) community, so the app goes from log-on straight to its main screen.
     */
    public static StandInServer.User seedUser(StandInServer server, String phone, String password, String community) {
        StandInServer.User user = server.store.addUser(phone, password, phone);
        if (community != null && !community.isEmpty()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", server.store.nextId());
            map.put("name", community);
            map.put("defaultForumId", server.store.nextId());
            map.put("feedbackForumId", server.store.nextId());
            server.store.table("communities").add(map);
            scenes(user).add(scene(map, "default"));
        }
        return user;
    }

    /**
     * The LogonCommandResponse: who logged on, the session token, the content server, and the push access
     * points that /pusher/serverList (the messages part's push socket) names, when a part answers it.
     */
    static Map<String, Object> logonResponse(StandInServer server, StandInServer.User user, String token)
            throws StandInServer.Refusal {
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("uid", user.id);
        response.put("loginToken", token);
        response.put("userIdentifier", user.identifier);
        response.put("contentServer", server.getContentServer());
        StandInServer.Handler accessPoints = server.handler("/pusher/serverList");
        response.put("accessPoints", accessPoints == null ? new ArrayList<String>() : accessPoints.handle(
                new StandInServer.Call(server, "/pusher/serverList", "GET", new LinkedHashMap<String, String>(), new byte[0], null)));
        return response;
    }

    static Map<String, Object> userInfo(StandInServer.User user) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", user.id);
        info.put("accountName", user.identifier);
        info.put("nickName", user.nickName);
        List<String> phones = new ArrayList<String>();
        phones.add(user.identifier);
        info.put("phones", phones);
        info.put("gender", 0); // a user who never chose a sex is stored as 保密 (0)
        for (Map.Entry<String, Object> entry : user.data.entrySet()) {
            if (!"scenes".equals(entry.getKey())) {
                info.put(entry.getKey(), entry.getValue());
            }
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    static List<Object> scenes(StandInServer.User user) {
        user.data.putIfAbsent("scenes", new ArrayList<Object>());
        return (List<Object>) user.data.get("scenes");
    }

    static Map<String, Object> scene(Map<?, ?> community, String sceneType) {
        Map<String, Object> scene = new LinkedHashMap<String, Object>();
        scene.put("sceneToken", "scene-" + sceneType + "-" + community.get("id"));
        scene.put("sceneType", sceneType);
        scene.put("entityType", "community");
        scene.put("entityContent", new com.google.gson.Gson().toJson(community));
        scene.put("name", community.get("name"));
        scene.put("aliasName", community.get("name"));
        return scene;
    }
}
