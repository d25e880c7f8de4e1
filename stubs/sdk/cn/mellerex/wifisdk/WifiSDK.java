/*
 * Stand-in for the community Wi-Fi portal SDK (cn.mellerex.wifisdk): the portal's accounts are kept in
 * memory. register gives an account a portal password (code "0"; an account registered before keeps its
 * password); login lets in a registered account with its password (code "0"), and answers code
 * "13002000" for a wrong password (the account is someone else's) and "13001000" for an account never
 * registered. Answers come on the
 * main thread, as JSON.
 */
package cn.mellerex.wifisdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiSDK {

    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<String, String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public WifiSDK(Context context, String appKey, String appSecret) {
    }

    public void register(String account, String password, String type, WifiSDKResultListener listener) {
        String portalPassword = ACCOUNTS.get(account);
        if (portalPassword == null) {
            portalPassword = Long.toString(100000 + random.nextInt(900000));
            ACCOUNTS.put(account, portalPassword);
        }
        answer(listener, true, "{\"code\":\"0\",\"password\":\"" + portalPassword + "\"}");
    }

    public void login(String account, String password, String type, WifiSDKResultListener listener) {
        String portalPassword = ACCOUNTS.get(account);
        if (portalPassword == null) {
            answer(listener, false, "{\"code\":\"13001000\"}");
        } else if (!portalPassword.equals(password)) {
            answer(listener, false, "{\"code\":\"13002000\"}");
        } else {
            answer(listener, true, "{\"code\":\"0\"}");
        }
    }

    private void answer(final WifiSDKResultListener listener, final boolean success, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(success, result);
            }
        });
    }
}
