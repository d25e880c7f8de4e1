/*
 * Holds one boxed addressId for a disclaim request, null until set.
 */
package com.taltevo.rest.address;

public class DisclaimAddressCommand {

	private Long addressId;

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
}
