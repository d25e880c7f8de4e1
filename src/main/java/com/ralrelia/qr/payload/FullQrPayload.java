/*
 * Assembles a fixed-order payload string. It holds a one-character region/type/level code, the
 * last 12 characters of a device id, time, duration, size, two flags, a field from the local
 * device id, and a fixed color suffix. The second constructor fills all of these from license
 * data.
 */
package com.ralrelia.qr.payload;

import com.ralrelia.qr.util.CodeFormatter;
import com.ralrelia.qr.util.DeviceInfo;
import com.ralrelia.qr.license.LicenseData;

public class FullQrPayload extends QrPayload {

	private String frontColor = "FFFFFF";
	// 0-背景透明 1-背景不透明
	private int modeFlag = 0;
	// 0，7-25%
	// 1，15-50%
	private int errorLevel = 1;
	/**
	 * Appended unchanged as the final four characters of every full payload.
	 */
	private String backColor = "FFFF";

	private int regionCode;
	private int typeCode;
	private int levelCode;
	private String deviceId;
	private String timeField;
	private String durationField;
	private String sizeCode;
	private String checksum;
	private String flagOne;
	private String flagTwo;

	public FullQrPayload(int regionCode, int typeCode, int levelCode,
			String deviceId, long timeStamp, int timeDuration, int sizeCode,
			int flagOne, int flagTwo) {
		this.regionCode = regionCode;
		this.typeCode = typeCode;
		this.levelCode = levelCode;
		this.deviceId = deviceId;
		// timestamp is stored in minutes
		this.timeField = CodeFormatter.formatNumber(timeStamp / 60000L, 7);
		this.durationField = CodeFormatter.formatNumber(timeDuration, 3);
		this.sizeCode = CodeFormatter.formatNumber(sizeCode, 2);
		// Takes this device's own id from DeviceInfo, not the deviceId argument.
		this.checksum = CodeFormatter.formatNumber(DeviceInfo.getInstance().getDeviceId(), 11);
		this.flagOne = CodeFormatter.formatNumber(flagOne, 1);
		this.flagTwo = CodeFormatter.formatNumber(flagTwo, 1);
		// The three codes are joined after "0" and parsed in base 2, so each must be 0 or 1; for
		// example, 1, 0, 1 gives "0101", which is 5. Any other digit throws NumberFormatException.
		// deviceId needs at least 12 characters, or substring throws.
		this.payload = CodeFormatter.formatNumber(Integer.valueOf("0" + this.regionCode + this.typeCode + this.levelCode, 2), 1) +
				this.deviceId.substring(this.deviceId.length() - 12) +
				this.timeField + this.durationField + this.sizeCode +
				this.flagOne + this.flagTwo + this.checksum +
				this.backColor;
		this.payloadLength = payload.length();
	}

	public FullQrPayload(LicenseData licenseData, String mainboardSerial) {
		// flagOne is always 0 on this path.
		this(licenseData.getRegionCode(), licenseData.getTypeCode(), licenseData.getLevelCode(),
				mainboardSerial, licenseData.getTime(), licenseData.getDuration(), licenseData.getSizeCode(),
				0, licenseData.getFlagTwo());
	}
}
