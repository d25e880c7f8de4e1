/*
 * Holds an info URL and a download URL, both readable through getters only.
 */
package com.taltevo.rest.version;

public class VersionUrlResponse {
	private String infoUrl;
	private String downloadUrl;

	public String getInfoUrl() {
		return infoUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
