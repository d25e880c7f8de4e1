/*
 * Version query that carries the caller's current VersionDTO along with a locale string and a
 * realm string.
 */
package com.taltevo.rest.version;

public class VersionRequestCommand {
	private VersionDTO currentVersion;
	/**
	 * A raw String that is not parsed into a java.util.Locale here, so any spelling passes through
	 * unchanged.
	 */
	private String locale;
	private String realm;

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
