/*
 * Wraps a SearchNewsResponse as the payload on top of the shared fields inherited from
 * RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: 搜索新闻响应{@link com.taltevo.rest.news.SearchNewsResponse}</li>
 * </ul>
 */
public class SearchNewsRestResponse extends RestResponseBase{
	private SearchNewsResponse response; 
	
    /**
     * The no-argument constructor leaves the payload null until setResponse fills it.
     */
    public SearchNewsRestResponse(){

    }

	public SearchNewsResponse getResponse() {
		return response;
	}

	public void setResponse(SearchNewsResponse response) {
		this.response = response;
	}
	
}
