/*
 * Envelope whose result is a single MemberGroup; success reads false and code, message and result
 * read null until their setters are called.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class MemberGroupResult implements Serializable{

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
	 * Null until set; each setter here only assigns its field.
	 */
	private MemberGroup result;
	
	public void setResult(MemberGroup val) {
		this.result = val;
	}
	
	public MemberGroup getResult() {
		return result;
	}
	
}
