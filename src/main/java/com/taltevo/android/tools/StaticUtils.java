/*
 * Holds process-wide static state that init fills once: the build type from a JVM system property,
 * device identifiers, manifest metadata, display metrics, the server base URL and the session id,
 * all exposed through static getters. init must run before the getters, getUrl, dpToPixel or
 * setSessionId are used, because until then the fields are null or zero. setServerBase and
 * setSessionId write their values to shared preferences so they survive restarts, and
 * setServerBase also re-initialises the network Preferences. Helper methods build device identity
 * strings, compare a server version with the hard-coded local one, and format socket addresses.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.version.VersionDTO;

import java.lang.reflect.Method;

public final class StaticUtils {

    // -Dtaltevo.build_type=debug: build_configs' test_server and the developer server base are used
    private static final String BUILD_TYPE = System.getProperty("taltevo.build_type", "release");

    private static String channel;

    private static String imei;
    private static String androidID;
    private static String serailID;
    private static String macAddress;

    private static float sPixelDensity;

    private static int displayWidth;
    private static int displayHeight;

    private static int trackPid;

    private static String appIdWechat;

    private static String serverBase;

    /**
     * Set to true in init only when BUILD_TYPE equals debug, ignoring case. It then allows the
     * saved developer server override and turns on logging.
     */
    private static boolean isDebuggable = false;

    private static String sessionId;

    public static void init(Context context) {
        // Any exception in this block, such as a missing metaData bundle or a failed reflection
        // call, is printed and skipped. Fields assigned later in the block keep their earlier
        // values, while the display, server and session setup below still runs.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (null == BUILD_TYPE) {

            } else if (BUILD_TYPE.equalsIgnoreCase("debug")) {
                isDebuggable = true;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // If READ_PHONE_STATE is not granted, imei stays null and getDeviceSignature falls
                // back to the serial, MAC and Android ID.
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // READ_PHONE_STATE权限未授予
            }
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // SystemProperties is reached by reflection. The receiver of invoke is ignored for a
            // static method, and unknown is the default when ro.serialno is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serailID = (String) (get.invoke(c, "ro.serialno", "unknown"));

            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

            // Requested with GET_META_DATA so that metaData holds the manifest entries read below.
            // Bundle.getInt gives 0 when TALTEVO_PID is absent.
            appInfo = context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);

            trackPid = appInfo.metaData.getInt("TALTEVO_PID");

            channel = appInfo.metaData.getString("UMENG_CHANNEL");

            appIdWechat = appInfo.metaData.getString("APP_ID_WECHAT");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        sPixelDensity = dm.density;
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        // Start from the build-type default. Only debuggable builds let a saved developer value
        // replace it, and the default is kept when none is saved.
        serverBase = getDefaultServerBase();

        if (!isDebuggable()) {

        } else {
            serverBase = SharedPreferenceManager.getString(context, "key_developer_server_base", serverBase);
        }

        // Normalised to an empty string so that setSessionId can call equals on this field without
        // a null check.
        sessionId = SharedPreferenceManager.getSessionId(context);
        if (null == sessionId) {
            sessionId = "";
        }

        // Push server and web socket logging stay off in both branches. Only general, network and
        // debug-info logging follow the build type.
        if (isDebuggable()) {
            ELog.setLoggable(true);
            ELog.setNetworkLoggable(true);
            ELog.setDebugInfoLoggable(true);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);
        } else {
            ELog.setLoggable(false);
            ELog.setNetworkLoggable(false);
            ELog.setDebugInfoLoggable(false);
            ELog.setPushServerLoggable(false);
            ELog.setWebSocketLoggable(false);
        }
    }

    /**
     * Any value other than debug or beta, compared ignoring case, gets the production server, so
     * an unrecognised build type behaves like release.
     */
    public static String getDefaultServerBase() {
        String server;
        if (BUILD_TYPE.equalsIgnoreCase("debug")) {
            server = TaltevoApp.getBuildConfigs().testServer;
        } else if (BUILD_TYPE.equalsIgnoreCase("beta")) {
            server = TaltevoApp.getBuildConfigs().betaServer;
        } else if (BUILD_TYPE.equalsIgnoreCase("release")) {
            server = TaltevoApp.getBuildConfigs().server;
        } else {
            server = TaltevoApp.getBuildConfigs().server;
        }

        return server;
    }

    public static boolean isDebuggable() {
        return isDebuggable;
    }

    public static String getVersionName(){
        return "3.10.4";
    }

    public static String getPackageName(){
        return "com.taltevo.android.officeasy";
    }

    public static int getVersionCode(){
        return 2016102521;
    }


    /**
     * Joins the three numeric parts with dots, giving 3.10.4. getUserAgent embeds the result.
     */
    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(getMajor());
        sb.append('.');
        sb.append(getMinor());
        sb.append('.');
        sb.append(getRevision());
        return sb.toString();
    }

    public static String getChannel() {
        return channel;
    }

    public static String getIMEI() {
        return imei;
    }

    public static String getAndroidID() {
        return androidID;
    }

    public static String getSerailID() {
        return serailID;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static int getMajor() {
        return Integer.parseInt("3");
    }

    public static int getRevision() {
        return Integer.parseInt("4");
    }

    public static int getMinor() {
        return Integer.parseInt("10");
    }

    /**
     * Without an IMEI the signature falls back to serial, MAC and Android ID joined by semicolons.
     * Both forms end with a dash and the tracking pid, e.g. IMEI 123 with pid 7 gives 123-7.
     */
    public static String getDeviceSignature() {
        String signature;
        if (Utils.isNullString(getIMEI())) {
            signature = getSerailID() + ";"
                    + getMacAddress() + ";"
                    + getAndroidID()
                    + '-' + getTrackPid();
        } else {
            signature = getIMEI() + '-' + getTrackPid();
        }
        return signature;
    }

    public static int dpToPixel(int dp) {
        // Rounds density times dp, so 10 dp at density 1.5 gives 15 pixels. Before init the
        // density is 0, so every result is 0.
        return Math.round(sPixelDensity * dp);
    }

    public static String getServerBase() {
        return serverBase;
    }

    /**
     * Leaves exactly one slash at the join when path has at most one leading slash. For example,
     * base a/b with path /c or path c gives a/b/c.
     */
    public static String getUrl(String path) {
        StringBuffer sb = new StringBuffer(serverBase);
        if (!serverBase.endsWith("/")) {
            sb.append("/");
        }
        if (path.startsWith("/")) {
            sb.append(path.substring(1));
        } else {
            sb.append(path);
        }
        return sb.toString();
    }

    public static void setServerBase(String serverBase) {
        // Only a changed value is saved under the developer key that init reads back in debuggable
        // builds. The field and Preferences are refreshed either way.
        if (serverBase.equals(StaticUtils.serverBase)) {

        } else {
            SharedPreferenceManager.saveString(TaltevoApp.getContext(), "key_developer_server_base", serverBase);
        }

        StaticUtils.serverBase = serverBase;

        Preferences.initialize(TaltevoApp.getContext(), serverBase, TaltevoApp.getBuildConfigs().prefix, CacheUtil.generateCacheDir(TaltevoApp.getContext()));
    }

    public static int getTrackPid() {
        return trackPid;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static String getAppIdWechat() {
        return appIdWechat;
    }


    public static String getSessionId() {
        return sessionId;
    }

    /**
     * null is stored as an empty string, matching init. The preference is written only when the id
     * actually changes, so repeating the same id costs no write.
     */
    public static void setSessionId(String sessionId) {
        if (sessionId != null) {

        } else {
            sessionId = "";
        }
        if (StaticUtils.sessionId.equals(sessionId)) {

        } else {
            StaticUtils.sessionId = sessionId;

            SharedPreferenceManager.saveSessionId(TaltevoApp.getContext(), sessionId);
        }
    }

    /**
     * 设备的唯一标识, 与命名空间关联, 提供给设备和任务管理提供一个兼容方案
     */
    public static String getDeviceID(Context context) {
        String deviceID;

        // With this non-zero namespace the result is ns:, the namespace, a colon and the generated
        // id.
        int namespaceId = 999985;

        if (namespaceId == 0) {
            // 旧版的header, 代码方案
            deviceID = compatDeviceID(context);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("ns:").append(namespaceId).append(":").append(genarateDeviceId(context));
            deviceID = sb.toString();
        }

        return deviceID;
    }

    /**
     * Keeps only the last 128 characters, so a 150-character source string loses its first 22 and
     * the trailing serial and deviceId parts survive.
     */
    private static String compatDeviceID(Context context) {
        StringBuffer sb = originalDeviceId(context);

        String deviceID;
        int len = sb.toString().length();
        if (len > 128) {
            deviceID = sb.toString().substring(len-128, len);
        } else {
            deviceID = sb.toString();
        }
        return deviceID;
    }

    /**
     * Trims to the last 110 characters. The ns prefix added by getDeviceID is 10 characters, so
     * the full id is at most 120.
     */
    private static String genarateDeviceId(Context context) {
        StringBuffer sb = originalDeviceId(context);

        String deviceID;
        int len = sb.toString().length();
        if (len > 110) {
            deviceID = sb.toString().substring(len-110, len);
        } else {
            deviceID = sb.toString();
        }

        return deviceID;
    }

    /**
     * Builds the id from Build fields and, when READ_PHONE_STATE is granted, the telephony device
     * id. Without that permission the deviceId part is left out entirely.
     */
    private static StringBuffer originalDeviceId(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append("manufacturer:").append(Build.MANUFACTURER)
                .append(",brand:").append(Build.BRAND)
                .append(",model:").append(Build.MODEL)
                .append(",serial:").append(Build.SERIAL);

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sb.append(",deviceId:").append(tm.getDeviceId());
        } catch (SecurityException e) {
            // Manifest没有添加READ_PHONE_STATE权限
        }
        return sb;
    }

    /**
     * 比较服务器返回的version和本地的哪个版本更大
     */
    public static boolean hasUpgradle(VersionDTO versionDTO) {

        // Compares major, then minor, then revision, deciding at the first part that differs.
        // Server 3.11.0 against local 3.10.4 is true since 11 > 10, and equal versions give false.
        if (versionDTO == null) {
            return false;
        }
        boolean upgradle;
        if (versionDTO.getMajor() != StaticUtils.getMajor()) {
            upgradle = versionDTO.getMajor() > StaticUtils.getMajor();
        } else if (versionDTO.getMinor() != StaticUtils.getMinor()) {
            upgradle = versionDTO.getMinor() > StaticUtils.getMinor();
        } else {
            upgradle = versionDTO.getRevision() > StaticUtils.getRevision();
        }

        return upgradle;
    }

    private static final String TAG = "TLSAccess";
    public static String TLSAccess(String token, int flag) {

        // A null token returns null before any build config is read.
        String address = null;
        String server;
        if (token == null) {
            return address;
        }
        // flag 0 selects the client socket template and any other flag selects the push template.
        // Each template takes the token through String.format.
        if (flag == 0) {
            server = String.format(TaltevoApp.getBuildConfigs().wsClient, token);
            Uri uri = Uri.parse(server);

            // An explicit port 443 at the end of the authority is rewritten to 80. getPort returns
            // -1 when no port is given, leaving the address as formatted.
            if (uri != null && uri.getPort() == 443) {
                server = uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replaceFirst(":443$", ":80")).build().toString();
            }

            ELog.d(4, TAG, "border = " + server);

            address = server;
        } else {

            server = String.format(TaltevoApp.getBuildConfigs().wsPush, token);
            Uri uri = Uri.parse(server);

            if (uri != null && uri.getPort() == 443) {
                server = uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().replaceFirst(":443$", ":80")).build().toString();
            }

            ELog.d(3, TAG, "border = " + server);

            address = server;
        }

        return address;
    }

    public static String getUserAgent() {
        String version = getVersion();

        // Yields, for example, Android_Officeasy/3.10.4 ns/999985. The ns value repeats the
        // namespace used by getDeviceID.
        String userAgent = "Android_Officeasy/" + version + " ns/999985";

        return userAgent;
    }
}
