/*
 * Pairs one InformationComment with a UserInfo from com.zalvirix.model so both travel as a single
 * object.
 */
package com.lorsavex.gjdw.bean;

import com.zalvirix.model.UserInfo;

import java.io.Serializable;

public class InformationComAndUserInfo implements Serializable {
   
	private InformationComment comment;
	
	public InformationComment getComment() {
		return comment;
	}

	public void setComment(InformationComment val) {
		this.comment = val;
	}
	
	
	/**
	 * Serializing this object with a non-null userinfo succeeds only if UserInfo is itself
	 * serializable.
	 */
	private UserInfo userinfo;
	
	public UserInfo getUserInfo() {
		return userinfo;
	}

	public void setUserInfo(UserInfo val) {
		this.userinfo = val;
	}
}
