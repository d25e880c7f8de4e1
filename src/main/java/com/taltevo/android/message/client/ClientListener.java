/*
 * Callback interface through which a client reports connection, reconnect-attempt, login,
 * login-error and offline state changes.
 */
package com.taltevo.android.message.client;

public interface ClientListener {
	
	public void onConnectionOpen();
	
	public void onConnectInProgress(int attempt);
	
	public void onConnectionClose();
	
	public void onLoginInProgress();
	
	public void onLoginError(String identifier, int errorCode, String description);
	
	public void onLoggedIn();
	
	public void onOffline();
}
