package com.taltevo.android;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String APPLICATION_ID = "com.taltevo.android.officeasy";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "officeasy";
    public final static int VERSION_CODE = 2016102521;
    public final static String VERSION_NAME = "3.10.4";
    public final static String SCHEME = "zl-999985";
    public final static boolean SUPPORT_FOREIGN_PHONE = false;
    public final static boolean SUPPORT_COPYRIGHT = true;
    public final static int NAMESPACE = 999985;
    public final static String REALM = "Android_Officeasy";
    public final static String CORE_SERVER = "https://core.example";
    public final static String COMBOS = "Launchpad%official_activities%service_alliance%account";
    public final static String MAJOR = "3";
    public final static String MINOR = "10";
    public final static String REVISION = "4";
    public final static String LOCALE = "zh_CN";
}
