/*
 * Holds the contact name, phone and address of a service entry, together with which source it came
 * from and that source's id.
 */
package com.taltevo.android.modual.address4service;

public class ServiceInfoItem {
	public String name;
	public String cellphone;
	public String address;
	public int sourceType; // 1, from service; 2, from entity
	public long targetId;
	
	/**
	 * sourceType takes one of these two codes, but the constructor does not check the value it is
	 * given.
	 */
	public static final int SOURCE_TYPE_SERVICE = 1;
	public static final int SOURCE_TYPE_ENTITY = 2; 
	
	public ServiceInfoItem(String name, String cellphone, String address, int sourceType, long targetId) {
		this.name = name;
		this.cellphone = cellphone;
		this.address = address;
		this.sourceType = sourceType;
		this.targetId = targetId;
	}
	@Override
	public String toString() {
		return "ServiceInfoItem{" +
				"name='" + name + '\'' +
				", cellphone='" + cellphone + '\'' +
				", address='" + address + '\'' +
				", sourceType=" + sourceType +
				", targetId=" + targetId +
				'}';
	}
}
