/*
 * Wraps an AddNewsCommentResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: 新增新闻评论响应 {@link com.taltevo.rest.news.AddNewsCommentResponse}</li>
 * </ul>
 */
public class AddNewsCommentRestResponse extends RestResponseBase {
	private AddNewsCommentResponse response;
	
	/**
	 * The no-argument constructor leaves the payload null, so a caller must call setResponse to
	 * fill it.
	 */
	public AddNewsCommentRestResponse(){
	    
	}

	public AddNewsCommentResponse getResponse() {
		return response;
	}

	public void setResponse(AddNewsCommentResponse response) {
		this.response = response;
	}
	
}
