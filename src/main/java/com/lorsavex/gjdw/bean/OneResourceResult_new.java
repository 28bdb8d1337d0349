/*
 * Same four-field envelope as OneResourceResult, except that the result is a Resource_new; success
 * starts false and the other fields start null until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class OneResourceResult_new implements Serializable{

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
	
	private Resource_new result;

	public Resource_new getResult() {
		return result;
	}

	public void setResult(Resource_new result) {
		this.result = result;
	}
}
