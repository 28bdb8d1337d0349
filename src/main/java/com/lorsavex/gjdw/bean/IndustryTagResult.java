/*
 * Envelope whose result is a plain List of IndustryTag with no total count; success starts false
 * and code, message and result start null.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class IndustryTagResult implements Serializable{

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
	 * setResult stores the list passed in, so later changes by the caller show through getResult.
	 */
	private List<IndustryTag> result;
	public void setResult(List<IndustryTag> val) {
		this.result = val;
	}
	public List<IndustryTag> getResult() {
		return result;
	}

}
