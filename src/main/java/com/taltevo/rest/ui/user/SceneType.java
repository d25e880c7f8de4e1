/*
 * Fixed set of scene kinds, each bound to a lowercase string code that getCode returns and
 * fromCode maps back to the constant.
 */
package com.taltevo.rest.ui.user;

public enum SceneType {
	DEFAULT("default"),
	FAMILY("family"),
	RESIDENTIAL("residential"),
	PARK_TOURIST("park_tourist"),
	ENTERPRISE("enterprise"),
	ENTERPRISE_NOAUTH("enterprise_noauth"),
	PM_ADMIN("pm_admin"),
	PM_MEMBER("pm_member"),
	PM_TASK("pm_task");

	private String code;

	private SceneType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Linear, case-sensitive scan over values(); a null code, or an unknown one such as "Family",
	 * gives null instead of throwing.
	 */
	public static SceneType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (SceneType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
