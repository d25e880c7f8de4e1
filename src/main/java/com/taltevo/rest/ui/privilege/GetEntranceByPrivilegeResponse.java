/*
 * Returns the privilege as a String code; EntrancePrivilege.fromCode converts it and gives null
 * when there is no match.
 */
package com.taltevo.rest.ui.privilege;

public class GetEntranceByPrivilegeResponse {

	private String entrancePrivilege;

	public String getEntrancePrivilege() {
		return entrancePrivilege;
	}

	public void setEntrancePrivilege(String entrancePrivilege) {
		this.entrancePrivilege = entrancePrivilege;
	}
}
