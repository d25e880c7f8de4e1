/*
 * Registers the door and Wi-Fi handlers on a StandInServer; each one first demands a signed-in
 * user and then reads or changes the server's shared store, and the public static helpers addDoor,
 * giveKey and addFirmware let a setup seed that same store directly. Lookups scan whole tables and
 * compare ids with equals on Long, so an id kept as another number type would not match. Two flows
 * depend on call order: /aclink/active succeeds only after /aclink/activing has left pending keys
 * on the door, and /aclink/upgrateVerify only after /aclink/upgrateAuth has set "upgrading".
 * Deleting an authorisation removes the keys carrying its id from every user.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The door part's endpoints (/aclink/*, /wifi/*). Doors are kept in table "aclink.doors" (id, hardwareId =
 * the lock's MAC, name, secret = the base64 key the lock accepts); the keys a user holds in user.data
 * "aclink.keys" (maps shaped like AesUserKeyDTO, each under its own authId); the authorisations in table
 * "aclink.auths" (shaped like DoorAuthDTO, with the giver's uid, 0 for a user's own key); open logs in table
 * "aclink.logs"; the community Wi-Fi networks in table "wifi.settings" (shaped like WifiSettingDTO). A user's
 * role for the doors (1 = may activate and manage locks) is user.data "aclink.role". Messages waiting for a lock are in table
 * "aclink.messages" (hardwareId, doorId, body); what the phone brings back from the lock in "aclink.answers".
 * Activation: /aclink/activing takes the lock's RSA modulus and answers the lock's command 2 frame (2, 0,
 * then a zero byte, a fresh session key and door key, raw RSA with that modulus); /aclink/active takes the lock's answer
 * (the door key's first 16 bytes under the session key), and when it matches the door is active, its
 * secret is the door key and the activating user holds a key of it.
 * A lock's Wi-Fi (/aclink/wifiMgmt) and firmware upgrade (/aclink/upgrateAuth, the image from table
 * "aclink.firmware" served under /files/, then /aclink/upgrateVerify with the lock's answer) go as messages
 * for the lock (command 11, 13); a door's "version" is the firmware it last took.
 */
public class DoorEndpoints implements StandInServer.Endpoints {

    /** A door whose lock takes the given key (base64). */
    public static Map<String, Object> addDoor(StandInServer server, String hardwareId, String name, String secret) {
        Map<String, Object> door = new LinkedHashMap<String, Object>();
        door.put("id", server.store.nextId());
        door.put("hardwareId", hardwareId);
        door.put("name", name);
        door.put("secret", secret);
        server.store.table("aclink.doors").add(door);
        return door;
    }

    /**
     * Gives the user a key of the door under an authorisation: authId 0 is the user's own key (an administrator's
     * or the activation's), which gets an authorisation of its own that no user gave (giverUid 0), as each key
     * has on a server; otherwise the authorisation a user gave.
     */
    public static Map<String, Object> giveKey(StandInServer server, StandInServer.User user, Map<String, Object> door,
                                              long authId, long validFromMs, long validEndMs) {
        if (authId == 0) {
            Map<String, Object> auth = new LinkedHashMap<String, Object>();
            authId = server.store.nextId();
            auth.put("id", authId);
            auth.put("giverUid", 0L);
            auth.put("userId", user.id);
            auth.put("doorId", door.get("id"));
            auth.put("doorName", door.get("name"));
            auth.put("status", 1);
            auth.put("validFromMs", validFromMs);
            auth.put("validEndMs", validEndMs);
            server.store.table("aclink.auths").add(auth);
        }
        Map<String, Object> key = new LinkedHashMap<String, Object>();
        key.put("id", server.store.nextId());
        key.put("userId", user.id);
        key.put("doorId", door.get("id"));
        key.put("doorName", door.get("name"));
        key.put("authId", authId);
        key.put("hardwareId", door.get("hardwareId"));
        key.put("secret", door.get("secret"));
        key.put("keyType", 1);
        key.put("status", 1);
        key.put("createTimeMs", validFromMs);
        key.put("expireTimeMs", validEndMs);
        keysOf(user).add(key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> keysOf(StandInServer.User user) {
        Object keys = user.data.get("aclink.keys");
        if (keys == null) {
            keys = new ArrayList<Map<String, Object>>();
            user.data.put("aclink.keys", keys);
        }
        return (List<Map<String, Object>>) keys;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> door(StandInServer.Store store, Long doorId) {
        for (Object door : store.table("aclink.doors")) {
            if (((Map<String, Object>) door).get("id").equals(doorId)) {
                return (Map<String, Object>) door;
            }
        }
        return null;
    }

    private static Map<String, Object> keyOfDoor(StandInServer.User user, Object doorId) {
        for (Map<String, Object> key : keysOf(user)) {
            if (key.get("doorId").equals(doorId)) {
                return key;
            }
        }
        return null;
    }

    private static StandInServer.User userByPhone(StandInServer.Store store, String phone) {
        for (StandInServer.User user : store.users.values()) {
            if (user.identifier.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> auth(StandInServer.Store store, Long id) {
        for (Object auth : store.table("aclink.auths")) {
            if (((Map<String, Object>) auth).get("id").equals(id)) {
                return (Map<String, Object>) auth;
            }
        }
        return null;
    }

    @Override
    public void register(final StandInServer server) {
        server.register("/aclink/listAesUserKey", call -> {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("aesUserKeys", new ArrayList<Object>(keysOf(call.requireUser())));
            return response;
        });
        server.register("/aclink/createAclinkLog", call -> {
            StandInServer.User user = call.requireUser();
            for (int i = 0; call.param("items[" + i + "].doorId") != null; i++) {
                Map<String, Object> log = new LinkedHashMap<String, Object>();
                for (String field : new String[]{"userId", "doorId", "keyId", "authId", "namespaceId", "logTime", "eventType"}) {
                    log.put(field, call.paramLong("items[" + i + "]." + field));
                }
                log.put("remark", call.param("items[" + i + "].remark"));
                log.put("uploadedBy", user.id);
                call.store().table("aclink.logs").add(log);
            }
            return null;
        });
        server.register("/aclink/remoteOpen", call -> {
            StandInServer.User user = call.requireUser();
            Long authId = call.paramLong("authId");
            for (Map<String, Object> key : keysOf(user)) {
                if (authId != null && authId.equals(key.get("authId"))) {
                    Map<String, Object> log = new LinkedHashMap<String, Object>();
                    log.put("userId", user.id);
                    log.put("doorId", key.get("doorId"));
                    log.put("authId", authId);
                    log.put("remark", "remote");
                    call.store().table("aclink.logs").add(log);
                    return null;
                }
            }
            throw new StandInServer.Refusal(10001, "该授权没有对应的钥匙");
        });
        server.register("/aclink/createAuth", call -> {
            StandInServer.User giver = call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("doorId"));
            if (door == null || keyOfDoor(giver, door.get("id")) == null) {
                throw new StandInServer.Refusal(10002, "您没有这扇门的钥匙");
            }
            StandInServer.User taker = userByPhone(call.store(), call.param("phone"));
            if (taker == null) {
                throw new StandInServer.Refusal(10003, "该手机号未注册");
            }
            Map<String, Object> auth = newAuth(call, giver, door);
            auth.put("nickname", taker.nickName);
            auth.put("validFromMs", call.paramLong("validFromMs"));
            auth.put("validEndMs", call.paramLong("validEndMs"));
            giveKey(server, taker, door, (Long) auth.get("id"), call.paramLong("validFromMs"), call.paramLong("validEndMs"));
            return auth;
        });
        server.register("/aclink/createDoorVistor", call -> {
            StandInServer.User giver = call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("doorId"));
            if (door == null || keyOfDoor(giver, door.get("id")) == null) {
                throw new StandInServer.Refusal(10002, "您没有这扇门的钥匙");
            }
            Map<String, Object> auth = newAuth(call, giver, door);
            auth.put("nickname", call.param("userName"));
            // a visitor's authorisation holds from when it is given (the records list shows that day)
            auth.put("validFromMs", System.currentTimeMillis());
            return auth;
        });
        server.register("/aclink/listAuthHistory", call -> {
            StandInServer.User giver = call.requireUser();
            List<Object> dtos = new ArrayList<Object>();
            for (Object auth : call.store().table("aclink.auths")) {
                if (((Map<?, ?>) auth).get("giverUid").equals(giver.id)) {
                    dtos.add(auth);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("dtos", dtos);
            return response;
        });
        server.register("/aclink/deleteDoorAuth", call -> {
            StandInServer.User giver = call.requireUser();
            Map<String, Object> auth = auth(call.store(), call.paramLong("id"));
            if (auth == null || !auth.get("giverUid").equals(giver.id)) {
                throw new StandInServer.Refusal(10004, "授权不存在");
            }
            for (StandInServer.User user : call.store().users.values()) {
                keysOf(user).removeIf(key -> auth.get("id").equals(key.get("authId")));
            }
            auth.put("status", 0);
            return null;
        });
        server.register("/aclink/listDoorAccessQRKey", call -> {
            List<Object> keys = new ArrayList<Object>();
            for (Map<String, Object> key : keysOf(call.requireUser())) {
                Map<String, Object> qr = new LinkedHashMap<String, Object>();
                qr.put("id", key.get("id"));
                qr.put("doorName", key.get("doorName"));
                qr.put("qrCodeKey", key.get("secret"));
                qr.put("expireTimeMs", key.get("expireTimeMs"));
                keys.add(qr);
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("keys", keys);
            return response;
        });
        server.register("/aclink/getDoorAccessByHardwareId", call -> {
            StandInServer.User user = call.requireUser();
            Object role = user.data.get("aclink.role");
            List<Object> doors = new ArrayList<Object>();
            for (int i = 0; call.param("hardwareIds[" + i + "]") != null; i++) {
                String hardwareId = call.param("hardwareIds[" + i + "]");
                for (Object d : call.store().table("aclink.doors")) {
                    Map<?, ?> door = (Map<?, ?>) d;
                    if (hardwareId.equalsIgnoreCase((String) door.get("hardwareId")) && door.get("secret") != null) {
                        Map<String, Object> dto = new LinkedHashMap<String, Object>();
                        dto.put("id", door.get("id"));
                        dto.put("hardwareId", door.get("hardwareId"));
                        dto.put("linkStatus", 0);
                        dto.put("role", role == null ? 0 : role);
                        dto.put("version", door.get("version"));
                        doors.add(dto);
                    }
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("role", role == null ? 0 : role);
            response.put("doors", doors);
            return response;
        });
        server.register("/aclink/queryMessages", call -> {
            call.requireUser();
            String hardwareId = call.param("hardwareId");
            for (int i = 0; call.param("inputs[" + i + "].body.cmd") != null; i++) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("hardwareId", hardwareId);
                answer.put("doorId", call.paramLong("inputs[" + i + "].doorId"));
                answer.put("cmd", call.paramLong("inputs[" + i + "].body.cmd"));
                answer.put("encrypted", call.param("inputs[" + i + "].body.encrypted"));
                call.store().table("aclink.answers").add(answer);
            }
            List<Object> outputs = new ArrayList<Object>();
            synchronized (call.store().table("aclink.messages")) {
                java.util.Iterator<Object> it = call.store().table("aclink.messages").iterator();
                while (it.hasNext()) {
                    Map<?, ?> message = (Map<?, ?>) it.next();
                    if (hardwareId != null && hardwareId.equalsIgnoreCase((String) message.get("hardwareId"))) {
                        Map<String, Object> output = new LinkedHashMap<String, Object>();
                        output.put("doorId", message.get("doorId"));
                        output.put("body", message.get("body"));
                        outputs.add(output);
                        it.remove();
                    }
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("outputs", outputs);
            return response;
        });
        server.register("/org/listCommunitiesByOrganizationId", call -> {
            call.requireUser();
            Long organizationId = call.paramLong("organizationId");
            List<Object> communities = new ArrayList<Object>();
            for (Object community : call.store().table("communities")) {
                Object owner = ((Map<?, ?>) community).get("organizationId");
                if (owner != null && organizationId != null && organizationId.equals(((Number) owner).longValue())) {
                    communities.add(community);
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("communities", communities);
            return response;
        });
        server.register("/aclink/activing", call -> {
            call.requireUser();
            String hardwareId = call.param("hardwareId");
            for (Object existing : call.store().table("aclink.doors")) {
                if (hardwareId != null && hardwareId.equalsIgnoreCase((String) ((Map<?, ?>) existing).get("hardwareId"))
                        && ((Map<?, ?>) existing).get("secret") != null) {
                    throw new StandInServer.Refusal(10001, "门禁已激活");
                }
            }
            byte[] modulus = java.util.Base64.getMimeDecoder().decode(call.param("rsaAclinkPub", ""));
            if (modulus.length != 128) {
                throw new StandInServer.Refusal(10005, "缺少门禁密钥");
            }
            java.security.SecureRandom random = new java.security.SecureRandom();
            byte[] sessionKey = new byte[16];
            byte[] doorKey = new byte[34];
            random.nextBytes(sessionKey);
            random.nextBytes(doorKey);
            byte[] block = new byte[128];
            System.arraycopy(sessionKey, 0, block, 1, 16);
            System.arraycopy(doorKey, 0, block, 17, 34);
            java.math.BigInteger n = new java.math.BigInteger(1, modulus);
            byte[] raw = new java.math.BigInteger(1, block).modPow(java.math.BigInteger.valueOf(65537), n).toByteArray();
            // the whole frame of command 2, as the phone passes it on: command, zero byte, the RSA block
            byte[] encrypted = new byte[130];
            encrypted[0] = 2;
            int copy = Math.min(raw.length, 128);
            System.arraycopy(raw, raw.length - copy, encrypted, 130 - copy, copy);

            Map<String, Object> door = addDoor(server, hardwareId, call.param("name"), null);
            door.put("description", call.param("description"));
            door.put("address", call.param("address"));
            door.put("pendingSessionKey", java.util.Base64.getEncoder().encodeToString(sessionKey));
            door.put("pendingDoorKey", java.util.Base64.getEncoder().encodeToString(doorKey));
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("cmd", 2);
            body.put("secretVersion", 0);
            body.put("encrypted", java.util.Base64.getEncoder().encodeToString(encrypted));
            Map<String, Object> message = new LinkedHashMap<String, Object>();
            message.put("doorId", door.get("id"));
            message.put("body", body);
            return message;
        });
        server.register("/aclink/active", call -> {
            StandInServer.User user = call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("doorId"));
            if (door == null || door.get("pendingSessionKey") == null) {
                throw new StandInServer.Refusal(10006, "该门禁未在激活中");
            }
            byte[] doorKey = java.util.Base64.getDecoder().decode((String) door.get("pendingDoorKey"));
            byte[] answer = java.util.Base64.getMimeDecoder().decode(call.param("content", ""));
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                        java.util.Base64.getDecoder().decode((String) door.get("pendingSessionKey")), "AES"));
                byte[] clear = cipher.doFinal(answer);
                if (!java.util.Arrays.equals(clear, java.util.Arrays.copyOf(doorKey, 16))) {
                    throw new StandInServer.Refusal(10007, "门禁未接受密钥，激活失败");
                }
            } catch (java.security.GeneralSecurityException e) {
                throw new StandInServer.Refusal(10007, "门禁未接受密钥，激活失败");
            }
            door.put("secret", door.remove("pendingDoorKey"));
            door.remove("pendingSessionKey");
            giveKey(server, user, door, 0, System.currentTimeMillis(), 0);
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("outputs", new ArrayList<Object>());
            return response;
        });
        server.register("/aclink/wifiMgmt", call -> {
            call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("doorId"));
            if (door == null || door.get("secret") == null) {
                throw new StandInServer.Refusal(10006, "门禁不存在");
            }
            // command 11 for the lock: the network's name and password, each ended by a zero byte
            byte[] network = (call.param("wifiSsid", "") + "\0" + call.param("wifiPwd", "") + "\0")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            door.put("wifiSsid", call.param("wifiSsid"));
            return lockMessage(door, 11, network);
        });
        server.register("/aclink/upgrateAuth", call -> {
            call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("id"));
            List<Object> firmware = call.store().table("aclink.firmware");
            if (door == null || firmware.isEmpty()) {
                throw new StandInServer.Refusal(10008, "该门禁没有可用的固件");
            }
            Map<?, ?> newest = (Map<?, ?>) firmware.get(firmware.size() - 1);
            // command 13 for the lock: the version it is to take
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("version", newest.get("version"));
            response.put("downloadUrl", server.getBaseUrl() + "/files/" + newest.get("fileId"));
            response.put("message", ((Map<?, ?>) lockMessage(door, 13,
                    ((String) newest.get("version")).getBytes(java.nio.charset.StandardCharsets.UTF_8)).get("body")).get("encrypted"));
            door.put("upgrading", newest.get("version"));
            return response;
        });
        server.register("/aclink/upgrateVerify", call -> {
            call.requireUser();
            Map<String, Object> door = door(call.store(), call.paramLong("id"));
            byte[] answer = java.util.Base64.getMimeDecoder().decode(call.param("message", ""));
            // the lock's answer to command 13: status 0 in its first two bytes
            if (door == null || door.get("upgrading") == null || answer.length < 2 || answer[0] != 0 || answer[1] != 0) {
                return "1";
            }
            door.put("version", door.remove("upgrading"));
            return "0";
        });
        server.register("/wifi/listWifiSetting", call -> {
            call.requireUser();
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("requests", new ArrayList<Object>(call.store().table("wifi.settings")));
            return response;
        });
        server.register("/wifi/verifyWifi", call -> {
            call.requireUser();
            String ssid = call.param("ssid");
            int status = 0;
            for (Object setting : call.store().table("wifi.settings")) {
                if (((Map<?, ?>) setting).get("ssid").equals(ssid)) {
                    status = 1;
                }
            }
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("status", status);
            return response;
        });
    }

    /** A firmware version for the locks, as Intel HEX text; the newest is offered to /aclink/upgrateAuth. */
    public static void addFirmware(StandInServer server, String version, String hex) {
        long fileId = server.store.nextId();
        server.store.files.put(fileId, hex.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        Map<String, Object> firmware = new LinkedHashMap<String, Object>();
        firmware.put("version", version);
        firmware.put("fileId", fileId);
        server.store.table("aclink.firmware").add(firmware);
    }

    /** A DoorMessage for the lock: the command, a zero byte, the content zero-padded to whole 16-byte blocks. */
    private static Map<String, Object> lockMessage(Map<String, Object> door, int cmd, byte[] content) {
        byte[] frame = new byte[2 + (content.length + 15) / 16 * 16];
        frame[0] = (byte) cmd;
        System.arraycopy(content, 0, frame, 2, content.length);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("cmd", cmd);
        body.put("secretVersion", 0);
        body.put("encrypted", java.util.Base64.getEncoder().encodeToString(frame));
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("doorId", door.get("id"));
        message.put("body", body);
        return message;
    }

    private static Map<String, Object> newAuth(StandInServer.Call call, StandInServer.User giver, Map<String, Object> door) {
        Map<String, Object> auth = new LinkedHashMap<String, Object>();
        auth.put("id", call.store().nextId());
        auth.put("giverUid", giver.id);
        auth.put("doorId", door.get("id"));
        auth.put("doorName", door.get("name"));
        auth.put("phone", call.param("phone"));
        auth.put("organization", call.param("organization"));
        auth.put("description", call.param("description"));
        auth.put("status", 1);
        call.store().table("aclink.auths").add(auth);
        return auth;
    }
}
