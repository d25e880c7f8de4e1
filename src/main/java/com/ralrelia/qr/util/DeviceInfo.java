package com.ralrelia.qr.util;

import android.os.Build;

/**
 * 本机标识：由设备序列号得到的数字，用作码的校验字段
 */
public class DeviceInfo {

	private static final DeviceInfo INSTANCE = new DeviceInfo();

	private final long deviceId;

	private DeviceInfo() {
		deviceId = Math.abs((long) String.valueOf(Build.SERIAL).hashCode());
	}

	public static DeviceInfo getInstance() {
		return INSTANCE;
	}

	public long getDeviceId() {
		return deviceId;
	}
}
