/*
 * Envelope with the same four fields as the others, but its result is an ActivityList, so rows are
 * reached through getResult().getRows() and the count through getResult().getTotal().
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class ActivityRowsResult implements Serializable{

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
	
	/**
	 * Null until set, so check it before calling into the list.
	 */
	private ActivityList result;
	
	public void setResult(ActivityList val) {
		this.result = val;
	}
	
	public ActivityList getResult() {
		return result;
	}
	
}
