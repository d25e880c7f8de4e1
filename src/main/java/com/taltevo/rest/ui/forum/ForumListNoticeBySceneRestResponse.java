/*
 * Wraps a ListPostCommandResponse in a RestResponseBase subclass; ForumSearchBySceneRestResponse
 * uses the same payload type, and here the field stays null until set.
 */
package com.taltevo.rest.ui.forum;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;

public class ForumListNoticeBySceneRestResponse extends RestResponseBase {
	
	private ListPostCommandResponse response;
	
	public ForumListNoticeBySceneRestResponse() {
		
	}

	public ListPostCommandResponse getResponse() {
		return response;
	}

	public void setResponse(ListPostCommandResponse response) {
		this.response = response;
	}
}
