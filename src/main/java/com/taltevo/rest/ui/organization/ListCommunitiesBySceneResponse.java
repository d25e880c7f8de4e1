/*
 * Holds the CommunityDTO list returned for a scene; the list is stored by reference and may be
 * null.
 */
package com.taltevo.rest.ui.organization;

import com.taltevo.rest.address.CommunityDTO;
import java.util.List;

public class ListCommunitiesBySceneResponse {

	private List<CommunityDTO> dtos;

	public List<CommunityDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<CommunityDTO> dtos) {
		this.dtos = dtos;
	}
}
