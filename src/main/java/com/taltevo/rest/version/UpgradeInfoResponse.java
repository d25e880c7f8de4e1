package com.taltevo.rest.version;

/**
 * <ul>
 * <li>targetVersion: 可升级到的版本</li>
 * <li>forceFlag: 1 表示必须升级</li>
 * </ul>
 */
public class UpgradeInfoResponse {

    private VersionDTO targetVersion;
    private byte forceFlag;

    public UpgradeInfoResponse() {
    }

    public VersionDTO getTargetVersion() {
        return targetVersion;
    }

    public byte getForceFlag() {
        return forceFlag;
    }
}
