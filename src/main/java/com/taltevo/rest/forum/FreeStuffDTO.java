/*
 * Holds a single nullable Byte status, returned as set.
 */
package com.taltevo.rest.forum;

public class FreeStuffDTO {
	private Byte status;

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}
}
