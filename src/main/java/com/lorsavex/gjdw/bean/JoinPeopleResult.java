/*
 * Envelope whose result is a JoinPeopleList, so entries are read via getResult().getRows() and
 * their count via getResult().getTotal(); all four fields keep their defaults until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class JoinPeopleResult implements Serializable{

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
	
	private JoinPeopleList result;
	
	public void setResult(JoinPeopleList val) {
		this.result = val;
	}
	
	public JoinPeopleList getResult() {
		return result;
	}
	
}
