package com.lorsavex.gjdw.bean;

import com.zalvirix.model.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope whose result is a bare list of UserInfo from com.zalvirix.model, not a bean from this
 * package. Fields stay null until set.
 */
public class FriendListResult implements Serializable{

	private boolean success;
	
	public void setSuccess(boolean val) {
		this.success = val;
	}
	
	public boolean getSuccess() {
		return success;
	}

	private String code;
	
	public void setCode(String val) {
		this.code = val;
	}
	
	public String getCode() {
		return code;
	}

	private String message;
	
	public void setMessage(String val) {
		this.message = val;
	}
	
	public String getMessage() {
		return message;
	}
	
	private List<UserInfo> result;
	
	public void setResult(List<UserInfo> val) {
		this.result = val;
	}
	
	public List<UserInfo> getResult() {
		return result;
	}
	
}
