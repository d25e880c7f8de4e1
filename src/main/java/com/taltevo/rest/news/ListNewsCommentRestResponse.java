/*
 * Wraps a ListNewsCommentResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: 新闻评论/回复响应 {@link com.taltevo.rest.news.ListNewsCommentResponse}</li>
 * </ul>
 */
public class ListNewsCommentRestResponse extends RestResponseBase {
	private ListNewsCommentResponse response;
	
	/**
	 * The no-argument constructor leaves the payload null until setResponse fills it.
	 */
	public ListNewsCommentRestResponse(){
	    
	}

	public ListNewsCommentResponse getResponse() {
		return response;
	}

	public void setResponse(ListNewsCommentResponse response) {
		this.response = response;
	}
	
}
