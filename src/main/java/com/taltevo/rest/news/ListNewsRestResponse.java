/*
 * Wraps a ListNewsResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li> response:{@link com.taltevo.rest.news.ListNewsResponse}</li> 
 * </ul>
 */
public class ListNewsRestResponse extends RestResponseBase {
	private ListNewsResponse response;
	
	/**
	 * The no-argument constructor leaves the payload null until setResponse fills it.
	 */
	public ListNewsRestResponse(){
	    
	}

	public ListNewsResponse getResponse() {
		return response;
	}

	public void setResponse(ListNewsResponse response) {
		this.response = response;
	}
	
}
