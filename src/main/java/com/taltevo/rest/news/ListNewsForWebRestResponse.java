/*
 * Wraps a ListNewsResponse on top of RestResponseBase, with the same payload type and shape as
 * ListNewsRestResponse.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li> response:{@link com.taltevo.rest.news.ListNewsResponse}</li> 
 * </ul>
 */
public class ListNewsForWebRestResponse extends RestResponseBase {
	private ListNewsResponse response;
	
	/**
	 * The payload starts null until setResponse is called.
	 */
	public ListNewsForWebRestResponse(){
	    
	}

	public ListNewsResponse getResponse() {
		return response;
	}

	public void setResponse(ListNewsResponse response) {
		this.response = response;
	}
	
}
