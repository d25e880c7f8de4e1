/*
 * Response holder that pairs a list of family entries with a list of organization entries; either
 * list may be null if it is never set.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import java.util.List;

public class GetUserRelatedAddressResponse {

	private List<FamilyDTO> familyList;

	private List<OrganizationDTO> organizationList;

	public List<FamilyDTO> getFamilyList() {
		return familyList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setFamilyList(List<FamilyDTO> familyList) {
		this.familyList = familyList;
	}

	public List<OrganizationDTO> getOrganizationList() {
		return organizationList;
	}

	public void setOrganizationList(List<OrganizationDTO> organizationList) {
		this.organizationList = organizationList;
	}
}
