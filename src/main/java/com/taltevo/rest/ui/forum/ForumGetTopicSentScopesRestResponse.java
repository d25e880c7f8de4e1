/*
 * Wraps a list of TopicScopeDTO as the response payload, on top of the fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ForumGetTopicSentScopesRestResponse extends RestResponseBase {

	private List<TopicScopeDTO> response;

	public List<TopicScopeDTO> getResponse() {
		return response;
	}

	public void setResponse(List<TopicScopeDTO> response) {
		this.response = response;
	}
}
