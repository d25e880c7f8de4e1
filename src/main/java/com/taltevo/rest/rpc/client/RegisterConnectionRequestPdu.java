package com.taltevo.rest.rpc.client;

import com.taltevo.util.Name;

/** The first frame of a logged-in client: registers the socket for the session's token. */
@Name("REGISTER_CONNECTION_REQUEST")
public class RegisterConnectionRequestPdu {
	private String token;

	public RegisterConnectionRequestPdu(String token) {
		this.token = token;
	}
}
