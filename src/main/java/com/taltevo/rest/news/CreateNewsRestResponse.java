/*
 * Wraps a CreateNewsResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: 创建新闻响应{@link com.taltevo.rest.news.CreateNewsResponse}</li>
 * </ul>
 */
public class CreateNewsRestResponse extends RestResponseBase {
	private CreateNewsResponse response;
	
	/**
	 * The no-argument constructor leaves the payload null until setResponse is called.
	 */
	public CreateNewsRestResponse(){
	    
	}

	public CreateNewsResponse getResponse() {
		return response;
	}

	public void setResponse(CreateNewsResponse response) {
		this.response = response;
	}
	
}
