/*
 * Serializable bean for one friend application, holding the applicant's name, company and duty
 * alongside state, request text and three identifiers, all as strings that stay null until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class shape, and
 * adding or removing a field changes it.
 */
public class FriendApply implements Serializable {
   
	private String realname;
	
	/**
	 * Accessor names differ from field spelling: realname uses setRealName, and friendId, applyId
	 * and id use setFriendID, setApplyID and setID.
	 */
	public void setRealName(String val) {
		this.realname = val;
	}
	
	public String getRealName() {
		return realname;
	}
	private String state;
	
	public void setState(String val) {
		this.state = val;
	}
	
	public String getState() {
		return state;
	}
	
	private String friendRequest;
	
	public void setFriendRequest(String val) {
		this.friendRequest = val;
	}
	
	public String  getFriendRequest() {
		return friendRequest;
	}
	private String friendId;
	
	public void setFriendID(String val) {
		this.friendId = val;
	}
	
	public String getFriendID() {
		return friendId;
	}
	
	private String applyId;
	
	public void setApplyID(String val) {
		this.applyId = val;
	}
	
	public String getApplyID() {
		return applyId;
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

	
	
	
	private String companyName;

	 


	
	public String getCompanyName() {
		return companyName;
	}

	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	private String duty;
	
	
	public String getDuty() {
		return duty;
	}
	
	
	public void setDuty(String duty) {
		this.duty = duty;
	}
	
}
