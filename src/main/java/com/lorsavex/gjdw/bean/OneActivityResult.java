/*
 * Envelope whose result is a single Activity, in contrast to ActivityResult and
 * ActivityRowsResult, which carry a list or a counted page.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class OneActivityResult implements Serializable{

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
	private Activity result;
	
	public void setResult(Activity val) {
		this.result = val;
	}
	
	public Activity getResult() {
		return result;
	}
	
}
