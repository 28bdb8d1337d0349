/*
 * Envelope whose result is one Resource rather than the ResourceList page carried by
 * ResourceResult; its fields keep Java defaults until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class OneResourceResult implements Serializable{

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
	 * Null until setResult runs.
	 */
	private Resource result;
	
	public void setResult(Resource val) {
		this.result = val;
	}
	
	public Resource getResult() {
		return result;
	}
	
}
