/*
 * One page of CommunityDTO results plus a Long nextPageAnchor, the same type as the command's
 * pageAnchor.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.address.CommunityDTO;
import java.util.List;

public class ListCommunityByNamespaceCommandResponse {

	/**
	 * The list is stored and returned by reference, with no copy and no substitution of an empty
	 * list for null.
	 */
	private List<CommunityDTO> communities;

	private Long nextPageAnchor;

	public List<CommunityDTO> getCommunities() {
		return communities;
	}

	public void setCommunities(List<CommunityDTO> communities) {
		this.communities = communities;
	}

	public Long getNextPageAnchor() {
		return nextPageAnchor;
	}

	public void setNextPageAnchor(Long nextPageAnchor) {
		this.nextPageAnchor = nextPageAnchor;
	}
}
