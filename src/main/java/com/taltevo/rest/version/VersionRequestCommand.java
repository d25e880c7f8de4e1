package com.taltevo.rest.version;

/**
 * <ul>
 * <li>currentVersion: 当前版本</li>
 * <li>locale: 语言</li>
 * <li>realm: 客户端类型, 如 Android_Officeasy</li>
 * </ul>
 */
public class VersionRequestCommand {

    private VersionDTO currentVersion;
    private String locale;
    private String realm;

    public VersionRequestCommand() {
    }

    public VersionDTO getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(VersionDTO currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
