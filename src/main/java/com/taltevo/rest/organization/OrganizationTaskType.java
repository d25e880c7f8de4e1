/*
 * Kinds of organization tasks, each paired with a snake_case string code.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskType {
	REPAIRS("repairs"),
	EMERGENCY_HELP("emergency_help"),
	CONSULT_APPEAL("consult_appeal"),
	COMPLAINT_ADVICE("complaint_advice");

	private String code;

	private OrganizationTaskType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Exact, case-sensitive match over all four codes. "repairs" gives REPAIRS, while null,
	 * "REPAIRS" or any other text gives null.
	 */
	public static OrganizationTaskType fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (OrganizationTaskType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
