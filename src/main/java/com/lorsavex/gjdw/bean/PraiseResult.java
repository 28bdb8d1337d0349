/*
 * Envelope whose result is a plain String rather than a bean, so any structure inside it is left
 * to the caller; all fields read null or false until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class PraiseResult implements Serializable{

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
	
	private String result;
	
	public void setResult(String val) {
		this.result = val;
	}
	
	public String getResult() {
		return result;
	}
	
}
