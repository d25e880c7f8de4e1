/*
 * Carries one PostDTO as the payload over RestResponseBase, so the topic comes back typed as
 * PostDTO.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class GetTopicRestResponse extends RestResponseBase {

	private PostDTO response;

	public PostDTO getResponse() {
		return response;
	}

	public void setResponse(PostDTO response) {
		this.response = response;
	}
}
