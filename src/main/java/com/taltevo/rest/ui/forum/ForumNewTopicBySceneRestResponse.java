/*
 * Holds a single PostDTO as the payload of a RestResponseBase subclass, null until setResponse
 * stores a post.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostDTO;

public class ForumNewTopicBySceneRestResponse extends RestResponseBase {
	
	private PostDTO response;
	
	public ForumNewTopicBySceneRestResponse() {
		
	}

	public PostDTO getResponse() {
		return response;
	}

	public void setResponse(PostDTO response) {
		this.response = response;
	}

	
	
}
