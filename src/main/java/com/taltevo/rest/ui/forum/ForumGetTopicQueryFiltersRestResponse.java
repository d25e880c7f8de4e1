/*
 * Wraps a list of TopicFilterDTO as the response payload, on top of the fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ForumGetTopicQueryFiltersRestResponse extends RestResponseBase {

	private List<TopicFilterDTO> response;

	public List<TopicFilterDTO> getResponse() {
		return response;
	}

	public void setResponse(List<TopicFilterDTO> response) {
		this.response = response;
	}
}
