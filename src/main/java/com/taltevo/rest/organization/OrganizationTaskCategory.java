/*
 * Maps each task category to a lowercase string code, and maps codes back to categories through
 * fromCode.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskCategory {
	PUBLIC_AREA("public_area"),
	PRIVATE_OWNER("private_owner");

	private String code;

	private OrganizationTaskCategory(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Scans every constant and compares codes exactly and case-sensitively, so "public_area" gives
	 * PUBLIC_AREA, while null, "Public_Area" or any unknown text gives null.
	 */
	public static OrganizationTaskCategory fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (OrganizationTaskCategory t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
