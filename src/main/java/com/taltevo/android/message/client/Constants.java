/*
 * Shared constants: the client RPC version string and numeric application ids.
 */
package com.taltevo.android.message.client;

public interface Constants {
	
	public final String CLIENT_RPC_VERSION = "1.0";
	
	public final long APPID_SYSTEM = 0L;
	
	public final long APPID_MESSAGING = 1L;
	
	public final long APPID_FORUM = 2L;

}
