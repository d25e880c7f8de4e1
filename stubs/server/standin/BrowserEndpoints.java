package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser part's endpoints: QR codes (/qrcode/newQRCode keeps what it is sent and gives it an id and
 * an address .../qr?qrid=N; /qrcode/getQRCodeInfo answers from what it keeps, nothing for an unknown id), the OAuth2 consent of a web
 * app (/appkey/isTrustedApp answers YES only for app keys in table "trusted.apps"; /user/oauth2Authorize
 * issues a code and answers the redirect address with code and state), the signature query of a signed
 * business page (/user/getBizSignature) and the address of a partner service (/user/appServiceAccess).
 */
public class BrowserEndpoints implements StandInServer.Endpoints {

    /** QR codes are kept here, as maps shaped like QRCodeDTO. */
    public static final String QRCODES = "qrcodes";
    public static final String TRUSTED_APPS = "trusted.apps";
    public static final String OAUTH_CODES = "oauth.codes";

    @Override
    public void register(final StandInServer server) {
        server.register("/qrcode/newQRCode", call -> {
            call.requireUser();
            long qrid = call.store().nextId();
            Map<String, Object> qr = new LinkedHashMap<String, Object>();
            qr.put("qrid", String.valueOf(qrid));
            qr.put("description", call.param("description"));
            qr.put("logoUri", call.param("logoUri"));
            qr.put("actionType", call.paramLong("actionType"));
            qr.put("actionData", call.param("actionData"));
            qr.put("status", 1);
            qr.put("createTime", System.currentTimeMillis());
            qr.put("url", server.getBaseUrl() + "/qr?qrid=" + qrid);
            call.store().table(QRCODES).add(qr);
            return qr;
        });
        // An unknown id is answered with no code (the app tells the user the code is invalid).
        server.register("/qrcode/getQRCodeInfo", call ->
                find(call.store().table(QRCODES), "qrid", call.param("qrid")));
        server.register("/appkey/isTrustedApp", call ->
                call.store().table(TRUSTED_APPS).contains(call.param("appKey")) ? "YES" : "NO");
        server.register("/user/oauth2Authorize", call -> {
            StandInServer.User user = call.requireUser();
            String redirectUri = call.param("redirect_uri");
            if (redirectUri == null || call.param("client_id") == null) {
                throw new StandInServer.Refusal(400, "授权请求无效");
            }
            String code = "code-" + call.store().nextId();
            Map<String, Object> grant = new LinkedHashMap<String, Object>();
            grant.put("code", code);
            grant.put("clientId", call.param("client_id"));
            grant.put("uid", user.id);
            grant.put("scope", call.param("scope"));
            call.store().table(OAUTH_CODES).add(grant);
            String state = call.param("state");
            return append(redirectUri, "code=" + code + (state == null ? "" : "&state=" + state));
        });
        server.register("/user/getBizSignature", call -> {
            StandInServer.User user = call.requireUser();
            long timestamp = System.currentTimeMillis();
            long nonce = call.store().nextId();
            return "uid=" + user.id + "&timestamp=" + timestamp + "&nonce=" + nonce
                    + "&signature=" + StandInServer.sha256(user.id + ":" + timestamp + ":" + nonce);
        });
        server.register("/user/appServiceAccess", call -> {
            StandInServer.User user = call.requireUser();
            String uri = call.param("uri");
            if (uri == null) {
                throw new StandInServer.Refusal(400, "缺少服务地址");
            }
            return append(uri, "appKey=" + call.param("appKey", "") + "&ticket=ticket-" + user.id + "-"
                    + call.store().nextId());
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> find(List<Object> table, String key, Object value) {
        synchronized (table) {
            for (Object row : table) {
                if (row instanceof Map && value != null && value.equals(((Map<String, Object>) row).get(key))) {
                    return (Map<String, Object>) row;
                }
            }
        }
        return null;
    }

    private static String append(String url, String query) {
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
