/*
 * Pairs a boxed id with a free-text address string; both are null until set and unchecked.
 */
package com.taltevo.rest.address;

public class AddressDTO {

	private Long id;

	private String address;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
