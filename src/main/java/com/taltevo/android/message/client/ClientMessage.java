/*
 * Message DTO extended with client-side bookkeeping: a local id, the owning session, separate
 * remote and local statuses, and a delivery option. Its members are plain getters and setters with
 * no validation.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.MessageDTO;

public class ClientMessage extends MessageDTO {
	/**
	 * Primitive long, so it reads 0 until setId is called.
	 */
	private long id;
	private String sessionIdentifier;
	/**
	 * Both statuses start null because the no-arg constructor sets neither.
	 */
	private RemoteMessageStatus remoteStatus;
	private LocalMessageStatus localStatus;
	/**
	 * Kept as a raw int; no allowed values are defined or checked here.
	 */
	private int deliveryOption;
	
	
	
	public ClientMessage() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSessionIdentifier() {
		return sessionIdentifier;
	}

	public void setSessionIdentifier(String sessionIdentifier) {
		this.sessionIdentifier = sessionIdentifier;
	}

	public RemoteMessageStatus getRemoteStatus() {
		return remoteStatus;
	}

	public void setRemoteStatus(RemoteMessageStatus remoteStatus) {
		this.remoteStatus = remoteStatus;
	}

	public LocalMessageStatus getLocalStatus() {
		return localStatus;
	}

	public void setLocalStatus(LocalMessageStatus localStatus) {
		this.localStatus = localStatus;
	}

	public int getDeliveryOption() {
		return deliveryOption;
	}

	public void setDeliveryOption(int deliveryOption) {
		this.deliveryOption = deliveryOption;
	}

}
