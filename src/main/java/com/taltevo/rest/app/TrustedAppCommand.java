/*
 * Carries one app key string, written through its only setter.
 */
package com.taltevo.rest.app;

public class TrustedAppCommand {
	private String appKey;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
