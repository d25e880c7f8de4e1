/*
 * REST response envelope that adds one logon command result to the base response fields, through a
 * plain getter and setter with no checks.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonCommandResponse;

public class LogonRestResponse extends RestResponseBase {

	private LogonCommandResponse response;
	
	
	public LogonRestResponse() {
		
	}


	public LogonCommandResponse getResponse() {
		return response;
	}


	public void setResponse(LogonCommandResponse response) {
		this.response = response;
	}

}
