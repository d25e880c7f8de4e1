/*
 * Wraps a list of CommunityDTO entries, stored and returned by reference with no copy and no
 * empty-list default.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.address.CommunityDTO;
import java.util.List;

public class ListCommunitiesByOrganizationIdCommandResponse {

	private List<CommunityDTO> communities;

	public List<CommunityDTO> getCommunities() {
		return communities;
	}

	public void setCommunities(List<CommunityDTO> communities) {
		this.communities = communities;
	}
}
