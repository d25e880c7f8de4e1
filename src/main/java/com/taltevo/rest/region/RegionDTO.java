/*
 * Plain data holder for one region: its Long id, its name, and two further name strings for a
 * pinyin form and its prefix, with no logic beyond getters and setters.
 */
package com.taltevo.rest.region;

public class RegionDTO {

	private Long id;

	private String name;

	private String pinyinName;

	private String pinyinPrefix;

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

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getPinyinPrefix() {
		return pinyinPrefix;
	}

	public void setPinyinPrefix(String pinyinPrefix) {
		this.pinyinPrefix = pinyinPrefix;
	}
}
