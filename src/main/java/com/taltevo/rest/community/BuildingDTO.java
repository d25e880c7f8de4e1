/*
 * Describes one building as a plain bean: id, name, address, contact and description strings, a
 * map position, a poster url and a list of attachments, all nullable and unchecked.
 */
package com.taltevo.rest.community;

import java.util.List;

public class BuildingDTO {

	private Long id;

	private String name;

	private String address;

	/**
	 * setAttachments stores the list by reference and getAttachments returns that same list, so
	 * changes made through either reference show in the other.
	 */
	private List<BuildingAttachmentDTO> attachments;

	private String contact;

	private String description;

	/**
	 * Latitude and longitude are separate boxed Doubles, so one can be null while the other is
	 * set; no range is enforced.
	 */
	private Double latitude;

	private Double longitude;

	private String posterUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<BuildingAttachmentDTO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<BuildingAttachmentDTO> attachments) {
		this.attachments = attachments;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
}
