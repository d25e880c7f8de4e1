/*
 * Profile of a user: identity fields, email and phone lists, an avatar, personal details, and
 * where the user belongs by community, region, hometown and address. Several facts come as pairs
 * of an id and a display name, such as communityId with communityName, regionId with regionName
 * and homeTown with hometownName. Nothing here keeps the two halves of a pair consistent, so
 * whoever fills the object has to set both. Every field is a nullable reference with a plain
 * getter and setter.
 */
package com.taltevo.rest.user;

import java.util.List;

public class UserInfo {

	private String accountName;

	private String address;

	/**
	 * addressId and address are independent fields, and setting one does not update the other.
	 */
	private Long addressId;

	/**
	 * avatarUri and avatarUrl are separate strings, and this class does not derive either one from
	 * the other.
	 */
	private String avatarUri;

	private String avatarUrl;

	private String birthday;

	private Long communityId;

	private String communityName;

	/**
	 * A Byte code with no mapping to any enum in this class; null when it has not been set.
	 */
	private Byte communityType;

	private String company;

	/**
	 * The email and phone lists are stored exactly as they are passed to their setters, so outside
	 * changes to those lists show through the getters.
	 */
	private List<String> emails;

	/**
	 * Holds UserCurrentEntity objects, whose own class declares no fields.
	 */
	private List<UserCurrentEntity> entityList;

	private Byte gender;

	/**
	 * homeTown is a Long id and hometownName is the matching text. The two names are capitalized
	 * differently (homeTown with a capital T, hometownName without), which matters when properties
	 * are mapped by name.
	 */
	private Long homeTown;

	private String hometownName;

	/**
	 * The user's Long key; null means it has not been set.
	 */
	private Long id;

	private String nickName;

	private String occupation;

	private List<String> phones;

	private Long regionId;

	private String regionName;

	/**
	 * regionPath is a String kept alongside regionId and regionName; this class neither builds nor
	 * parses its format.
	 */
	private String regionPath;

	/**
	 * Holds ready-made text rather than a count of days, so any formatting is done before the
	 * value is set.
	 */
	private String registerDaysDesc;

	/**
	 * An opaque String token that this class stores and returns without interpreting it.
	 */
	private String sceneToken;

	private String school;

	private String statusLine;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getAddressId() {
		return addressId;
	}

	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(String avatarUri) {
		this.avatarUri = avatarUri;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Long getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Long communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public Byte getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Byte communityType) {
		this.communityType = communityType;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public List<String> getEmails() {
		return emails;
	}

	public void setEmails(List<String> emails) {
		this.emails = emails;
	}

	public List<UserCurrentEntity> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<UserCurrentEntity> entityList) {
		this.entityList = entityList;
	}

	public Byte getGender() {
		return gender;
	}

	public void setGender(Byte gender) {
		this.gender = gender;
	}

	public Long getHomeTown() {
		return homeTown;
	}

	public void setHomeTown(Long homeTown) {
		this.homeTown = homeTown;
	}

	public String getHometownName() {
		return hometownName;
	}

	public void setHometownName(String hometownName) {
		this.hometownName = hometownName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public List<String> getPhones() {
		return phones;
	}

	public void setPhones(List<String> phones) {
		this.phones = phones;
	}

	public Long getRegionId() {
		return regionId;
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionPath() {
		return regionPath;
	}

	public void setRegionPath(String regionPath) {
		this.regionPath = regionPath;
	}

	public String getRegisterDaysDesc() {
		return registerDaysDesc;
	}

	public void setRegisterDaysDesc(String registerDaysDesc) {
		this.registerDaysDesc = registerDaysDesc;
	}

	public String getSceneToken() {
		return sceneToken;
	}

	public void setSceneToken(String sceneToken) {
		this.sceneToken = sceneToken;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}
}
