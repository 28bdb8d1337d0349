/*
 * Mutable row for letter-sorted lists, filled through setters by whoever builds the list.
 * SortAdapter uses the first character of sortLetters to place headers and a null company to
 * choose the name-only layout.
 */
package com.lorsavex.gjdw.bean;

/**
 * A row of a letter-sorted list (friends, cities): sortLetters is the group letter, "#" for others.
 */
public class SortModel {

	private String name;
	/**
	 * Only the first character is compared when grouping.
	 */
	private String sortLetters;
	private String pic;
	private String id;
	private String company;

	public String getName() {
		return name;
	}

	public void setName(String val) {
		this.name = val;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String val) {
		this.sortLetters = val;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String val) {
		this.pic = val;
	}

	public String getId() {
		return id;
	}

	public void setId(String val) {
		this.id = val;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String val) {
		this.company = val;
	}
}
