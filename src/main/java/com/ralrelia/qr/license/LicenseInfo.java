/*
 * Decodes a license string and reads its serial number and expiry time from it. Any exception
 * along the way leaves the object marked invalid.
 */
package com.ralrelia.qr.license;

import com.smart.ssm.util.DesJniDeviceUtil;

import com.ralrelia.qr.util.CodeFormatter;
import com.ralrelia.qr.util.CodeParser;

import java.util.Date;

public class LicenseInfo extends LicenseBase {

	private boolean valid = false;
	private String encodedText;	// 授权码（密文）

	// 以下信息都经过了解码操作，具备了使用价值
	private String serialNumber;	// 序列号
	private long expireTime;		// 过期日期

	public LicenseInfo(String licenseText) {
		try {
			valid = false;
			CodeParser codeParser = CodeParser.getInstance();
			encodedText = licenseText;

			String text = DesJniDeviceUtil.decode(encodedText);
			// Drops everything from the last comma on; if the decoded text has no comma,
			// lastIndexOf gives -1, substring throws, and valid stays false.
			text = text.substring(0, text.lastIndexOf(","));
			serialNumber = codeParser.getString(text, "SN");
			// MD holds seconds, and multiplying by 1000 gives the milliseconds that Date expects.
			long modified = codeParser.getLong(text, "MD") * 1000L;
			int expireDays = codeParser.getInt(text, "ED");
			expireTime = CodeFormatter.expireDate(new Date(modified), expireDays).getTime();
			// This is set last, so valid becomes true only after every step above has succeeded.
			valid = true;
		} catch (Exception e) {
			// an undecodable license simply stays invalid
		}
	}

	public boolean isValid() {
		return valid;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
