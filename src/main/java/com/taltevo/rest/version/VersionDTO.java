/*
 * Three-part version number made of boxed Integers for major, minor and revision; each may be
 * null, and this class defines no comparison between versions.
 */
package com.taltevo.rest.version;

public class VersionDTO {
	private Integer major;
	private Integer minor;
	private Integer revision;

	public Integer getMajor() {
		return major;
	}

	public void setMajor(Integer major) {
		this.major = major;
	}

	public Integer getMinor() {
		return minor;
	}

	public void setMinor(Integer minor) {
		this.minor = minor;
	}

	public Integer getRevision() {
		return revision;
	}

	public void setRevision(Integer revision) {
		this.revision = revision;
	}
}
