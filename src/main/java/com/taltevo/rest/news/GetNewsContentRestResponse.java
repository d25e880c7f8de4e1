/*
 * Wraps a GetNewsContentResponse as the payload on top of the shared fields from RestResponseBase.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

/**
 * <ul>
 * <li>response: {@link com.taltevo.rest.news.GetNewsContentResponse}</li>
 * </ul>
 */
public class GetNewsContentRestResponse extends RestResponseBase {
	/**
	 * No constructor is declared, so the implicit default one leaves this field null.
	 */
	private GetNewsContentResponse response;

    public GetNewsContentResponse getResponse() {
        return response;
    }

    public void setResponse(GetNewsContentResponse response) {
        this.response = response;
    }
	
}
