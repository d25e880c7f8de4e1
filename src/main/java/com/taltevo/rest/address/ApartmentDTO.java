/*
 * Describes one apartment entry: the addressId it belongs to, its name, a familyId and a
 * livingStatus byte.
 */
package com.taltevo.rest.address;

public class ApartmentDTO {

	private Long addressId;

	private String apartmentName;

	private Long familyId;

	/**
	 * livingStatus is a raw Byte code with no mapping type in this class, so any value, including
	 * null, is stored as given.
	 */
	private Byte livingStatus;

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public Long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(Long familyId) {
		this.familyId = familyId;
	}

	public Byte getLivingStatus() {
		return livingStatus;
	}

	public void setLivingStatus(Byte livingStatus) {
		this.livingStatus = livingStatus;
	}
}
