/*
 * Envelope whose result is a FriendApplyList, so the applications sit one level deeper at
 * getResult().getRows(), with the count at getResult().getTotal().
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class FriendApplyListResult implements Serializable{

	/**
	 * Reads false until set, so an envelope that was never filled in looks like a failure.
	 */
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
	
	private FriendApplyList result;
	
	public void setResult(FriendApplyList val) {
		this.result = val;
	}
	
	public FriendApplyList getResult() {
		return result;
	}
	
}
