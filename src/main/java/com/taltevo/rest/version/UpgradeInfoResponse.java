/*
 * Upgrade answer with a target VersionDTO and a Byte force flag, both exposed through getters
 * only.
 */
package com.taltevo.rest.version;

public class UpgradeInfoResponse {
	private VersionDTO targetVersion;
	private Byte forceFlag;

	public VersionDTO getTargetVersion() {
		return targetVersion;
	}

	public Byte getForceFlag() {
		return forceFlag;
	}
}
