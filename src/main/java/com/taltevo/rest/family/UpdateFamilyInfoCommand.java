/*
 * Carries an id plus a new name, description, avatar url, proof resource uri and a type string;
 * every field is nullable and unchecked.
 */
package com.taltevo.rest.family;

public class UpdateFamilyInfoCommand {

	/**
	 * The avatar comes only as a url here, while FamilyDTO keeps both avatarUri and avatarUrl.
	 */
	private String familyAvatarUrl;

	private String familyDescription;

	private String familyName;

	private Long id;

	private String proofResourceUri;

	/**
	 * type is a free String; ParamType.fromCode accepts only "family" and gives null for anything
	 * else, including a different case.
	 */
	private String type;

	public String getFamilyAvatarUrl() {
		return familyAvatarUrl;
	}

	public void setFamilyAvatarUrl(String familyAvatarUrl) {
		this.familyAvatarUrl = familyAvatarUrl;
	}

	public String getFamilyDescription() {
		return familyDescription;
	}

	public void setFamilyDescription(String familyDescription) {
		this.familyDescription = familyDescription;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProofResourceUri() {
		return proofResourceUri;
	}

	public void setProofResourceUri(String proofResourceUri) {
		this.proofResourceUri = proofResourceUri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
