/*
 * Serializable bean for one person entry, holding duty, mobile, real name, head image and creation
 * time together with the mid, aid and id keys, all as strings that stay null until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class JoinPerple implements Serializable {
   
	/**
	 * Fixed serialVersionUID, so adding fields does not by itself break reading older serialized
	 * copies.
	 */
	private static final long serialVersionUID = 1L;

	private String duty;

	public void setDuty(String val) {
		this.duty = val;
	}
	
	public String getDuty() {
		return duty;
	}

	private String mobile;

	public void setMobile(String val) {
		this.mobile = val;
	}
	
	public String getMobile() {
		return mobile;
	}

	private String realname;

	/**
	 * The field is realname but the accessors use RealName, and id uses setID and getID; callers
	 * must use these exact names.
	 */
	public void setRealName(String val) {
		this.realname = val;
	}
	
	public String getRealName() {
		return realname;
	}

	private String mid;

	public void setMid(String val) {
		this.mid = val;
	}
	
	public String getMid() {
		return mid;
	}


	
	private String aid;

	public void setAid(String val) {
		this.aid = val;
	}
	
	public String getAid() {
		return aid;
	}


	private String createTime;

	public void setCreateTime(String val) {
		this.createTime = val;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	private String id;

	public void setID(String val) {
		this.id = val;
	}
	
	public String getID() {
		return id;
	}

	
	private String headImg;

	
	public String getHeadImg() {
		return headImg;
	}

	
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
