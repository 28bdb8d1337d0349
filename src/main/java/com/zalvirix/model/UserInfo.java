/*
 * Serializable member record, so it can be carried in Intent extras. Only id, mobile, pwd, token
 * and isVip have setters. The other fields are read-only, so they hold values only when filled by
 * reflection or Java deserialization, and otherwise they read null.
 */
package com.zalvirix.model;

import java.io.Serializable;

/**
 * A member as the server sends it (login, getMemberByID, member lists). All fields are Strings;
 * isVip is "1" certified, "2" not yet, "3" applied.
 */
public class UserInfo implements Serializable {

	/**
	 * Numeric-looking values such as mobile and qq are kept as text, so leading zeros are
	 * preserved.
	 */
	private String id;
	private String mobile;
	private String pwd;
	private String token;
	/**
	 * Compared as text, so checks must use the strings "1", "2" or "3" rather than numbers; it is
	 * null when unset.
	 */
	private String isVip;
	private String realname;
	private String companyName;
	private String duty;
	private String headImg;
	private String area;
	private String industry;
	private String type;
	private String introduce;
	private String familiarField;
	private String interest;
	private String oftenWithCity;
	private String email;
	private String qq;
	private String website;

	public String getId() {
		return id;
	}

	public void setId(String val) {
		this.id = val;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String val) {
		this.mobile = val;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String val) {
		this.pwd = val;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String val) {
		this.token = val;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String val) {
		this.isVip = val;
	}

	public String getRealname() {
		return realname;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDuty() {
		return duty;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getArea() {
		return area;
	}

	public String getIndustry() {
		return industry;
	}

	public String getType() {
		return type;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getFamiliarField() {
		return familiarField;
	}

	public String getInterest() {
		return interest;
	}

	public String getOftenWithCity() {
		return oftenWithCity;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWebsite() {
		return website;
	}
}
