/*
 * Maps three task-list entrance privileges to lowercase string codes.
 */
package com.taltevo.rest.ui.privilege;

public enum EntrancePrivilege {
	TASK_ALL_LIST("task_all_list"),
	TASK_GUARANTEE_LIST("task_guarantee_list"),
	TASK_SEEK_HELP_LIST("task_seek_help_list");

	private String code;

	private EntrancePrivilege(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Returns null for null input before scanning, and null for any code that does not match;
	 * matching is exact and case-sensitive.
	 */
	public static EntrancePrivilege fromCode(String code) {
		if (code == null) {
			return null;
		}
		for (EntrancePrivilege t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
