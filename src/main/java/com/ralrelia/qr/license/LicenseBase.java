package com.ralrelia.qr.license;

/**
 * 授权信息的基类
 */
public abstract class LicenseBase {

	public abstract boolean isValid();
}
