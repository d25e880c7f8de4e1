/*
 * Location sample with a collection time and a latitude and longitude held as boxed Doubles.
 */
package com.taltevo.rest.user;

public class SyncLocationCommand {

	private Long collectTimeMs;

	/**
	 * No range check is made, so a latitude outside -90..90 or a longitude outside -180..180
	 * passes through unchanged.
	 */
	private Double latitude;

	private Double longitude;

	public Long getCollectTimeMs() {
		return collectTimeMs;
	}

	public void setCollectTimeMs(Long collectTimeMs) {
		this.collectTimeMs = collectTimeMs;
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
}
