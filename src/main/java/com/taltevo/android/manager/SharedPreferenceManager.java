/*
 * Stores and reads the app's small settings and session values as key/value pairs in one private
 * SharedPreferences file named by SHARED_FILE_NAME. Each static method reopens that file through
 * the given Context, so callers hold no instance and every read sees what an earlier commit wrote.
 * The dedicated accessors fix both a key and a default. The generic getters and setters take any
 * key, such as the constants declared below. Every write goes through commit(), which writes
 * synchronously on the calling thread, and the boolean success result is discarded.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceManager {
    /**
     * Every method in this class reads and writes only this file, so renaming it would leave
     * already stored values behind in the old file.
     */
    public static final String SHARED_FILE_NAME = "taltevo_education";

    public static final String KEY_POINT_RULE_URL = "key_point_rule_url";

    public static final String SHARED_IS_LOG_IN = "is_log_in";

    public static final String SHARED_SIGN_IN_NAME = "taltevo_sign_in_user_name";

    public static final String SHARED_SESSION_ID = "session_id";

    public static final String SHARED_NOTIFICATION_VOICE = "notification_voice";

    public static final String SHARED_NOTIFICATION_VIBRATION = "notification_vibration";

    public static final String SHARED_CONFIG_SHAKE = "config_shake";

    public static final String KEY_DEVELOPER_SERVER_BASE = "key_developer_server_base";

    public static final String KEY_REPORT_CONFIG_VERSION = "key_report_config_version";

    /**
     * No method in this class reads or writes the latitude and longitude keys with a fixed type,
     * so callers must read them back with the same typed getter they stored them with.
     */
    public static final String KEY_USER_LOCATION_LATITUDE = "latitude";

    public static final String KEY_USER_LOCATION_LONGITUDE = "longitude";

    public static final String KEY_CONTACT_UPLOAD_STATUS = "key_contact_upload_status";

    public static final String KEY_NAMESPACE_COMMUNITY_TYPE = "key_namespace_community_type";

    public static final String KEY_AUTO_CONNECT_TO_GPRINTER = "key_auto_connect_to_gprinter";

    public static final String KEY_JS_CACHE_VERSION = "key_js_cache_version";

    private static final String TAG = SharedPreferenceManager.class.getSimpleName();

    /**
     * 用户登录状态
     * @param context
     * @return true 为已登陆
     */
    public static boolean getLoginState(Context context){
        // Returns false until something sets the flag. This class has no dedicated setter for it,
        // but setState(context, SHARED_IS_LOG_IN, true) would set it.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceManager.SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_IS_LOG_IN, false);
    }

    /**
     * 用户登录名
     * @param context
     * @return 登录名
     */
    public static String getLoginName(Context context){
        // A missing name yields "" rather than null, so callers can test with isEmpty().
        String name = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            name = sharedPreferences.getString(SHARED_SIGN_IN_NAME, "");
        }
        return name;
    }

    /**
     * 用户sessionId
     * @param context
     * @return
     */
    public static String getSessionId(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceManager.SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" rather than null when no session has been saved, including after
        // saveSessionId stored null.
        return sharedPreferences.getString(SHARED_SESSION_ID, "");
    }

    /**
     * 保存当前session id
     * @param context
     * @param sessionId
     */
    public static void saveSessionId(Context context, String sessionId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SharedPreferenceManager.SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Passing null to putString removes the key, so saveSessionId(context, null) clears the
        // session and getSessionId then returns "".
        editor.putString(SHARED_SESSION_ID, sessionId);
        // commit() blocks until the file is written, which costs disk I/O when called on the main
        // thread, and its false result on failure is ignored.
        editor.commit();
    }

    /**
     * save the notificaiton voice configuration
     * @param context
     * @param config the config value boolean
     */
    public static void saveNotificationVoice(Context context, boolean config){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_NOTIFICATION_VOICE, config);
        editor.commit();
    }

    /**
     * get notification voice config
     * @param context
     * @return config with boolean
     */
    public static boolean getNotificationVoice(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so voice stays on for a user who never changed the setting; the
        // vibration and shake getters use the same default.
        return sharedPreferences.getBoolean(SHARED_NOTIFICATION_VOICE, true);
    }

    /**
     * save the notification vibraton config
     * @param context
     * @param config
     */
    public static void saveNotificationVibration(Context context, boolean config){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_NOTIFICATION_VIBRATION, config);
        editor.commit();
    }

    /**
     * get the current configuration of notification vibraton config
     * @param context
     * @return config with boolean
     */
    public static boolean getNotificationVibraton(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_NOTIFICATION_VIBRATION, true);
    }

    /**
     * save the configuration of shake function
     * @param context
     * @param config shake config
     */
    public static void saveShakeConfig(Context context, boolean config){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARED_CONFIG_SHAKE, config);
        editor.commit();
    }

    /**
     * get shake function config
     * @param context
     * @return is shake on with boolean
     */
    public static boolean getShakeConfig(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARED_CONFIG_SHAKE, true);
    }

    /**
     * 保存状态
     * @param context
     * @param key
     * @param state
     */
    public static void setState(Context context, String key, boolean state){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Boolean and int values share one key space. A key written here and later read with the
        // int getState overload or getInt throws ClassCastException, because SharedPreferences
        // checks the stored type.
        editor.putBoolean(key, state);
        editor.commit();
    }

    /**
     * 保存状态值
     * @param context
     * @param key
     * @param value
     */
    public static void setState(Context context, String key, int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取状态值
     * @param context
     * @param key
     * @return 返回状态值
     */
    public static boolean getState(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Falls back to false only when the key is absent. A key holding an int from the other
        // setState overload makes getBoolean throw ClassCastException instead.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取整型值
     * @param context
     * @param key
     * @param defValue
     * @return 状态整型值
     */
    public static int getState(Context context, String key, int defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // This is the same lookup as getInt below. For example, getState(ctx, "k", -1) returns -1
        // until setState(ctx, "k", 5) has run, and returns 5 afterwards.
        return sharedPreferences.getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Reading a key that setState's int overload wrote throws ClassCastException, because
        // SharedPreferences does not widen an int to a long.
        return sharedPreferences.getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static void saveFloat(Context context, String key, float value){
        // Each call builds and commits its own edit, so saving two values means two separate
        // synchronous disk writes.
        Editor editor = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取字符串
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(Context context, String key, String defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue, which may be null, when the key is absent. getString(context,
        // KEY_JS_CACHE_VERSION, null) reads back what saveJsCacheVersion stored.
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 保存字符串
     * @param context
     * @param key
     * @param value
     */
    public static void saveString(Context context, String key, String value){
        Editor editor = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取boolean值
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 自动连接到打印机
     * @param context
     * @return
     */
    public static boolean getAutoConnectToGPrinter(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so auto-connect stays off until saveAutoConnectToGPrinter stores
        // true.
        return sharedPreferences.getBoolean(KEY_AUTO_CONNECT_TO_GPRINTER, false);
    }

    /**
     * 自动连接到打印机
     * @param context
     * @param value
     */
    public static void saveAutoConnectToGPrinter(Context context, boolean value){
        Editor editor = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_AUTO_CONNECT_TO_GPRINTER, value);
        editor.commit();
    }

    /**
     * 保存js缓存版本
     * @param context
     * @param value
     */
    public static void saveJsCacheVersion(Context context, String value){
        Editor editor = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE).edit();
        // The version is stored as a String, so reading this key with getBoolean or getInt throws
        // ClassCastException.
        editor.putString(KEY_JS_CACHE_VERSION, value);
        editor.commit();
    }


}
