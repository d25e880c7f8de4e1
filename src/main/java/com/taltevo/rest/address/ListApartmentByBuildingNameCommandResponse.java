/*
 * Holds a list of ApartmentDTO and a boxed apartmentLivingCount.
 */
package com.taltevo.rest.address;

import java.util.List;

public class ListApartmentByBuildingNameCommandResponse {

	private List<ApartmentDTO> apartmentList;

	/**
	 * apartmentLivingCount is stored as given; nothing here derives it from the list or its
	 * livingStatus values, so the two can disagree.
	 */
	private Integer apartmentLivingCount;

	public List<ApartmentDTO> getApartmentList() {
		return apartmentList;
	}

	public void setApartmentList(List<ApartmentDTO> apartmentList) {
		this.apartmentList = apartmentList;
	}

	public Integer getApartmentLivingCount() {
		return apartmentLivingCount;
	}

	public void setApartmentLivingCount(Integer apartmentLivingCount) {
		this.apartmentLivingCount = apartmentLivingCount;
	}
}
