/*
 * Response envelope carrying a success flag, a code, a message and a list of Activity as its
 * result; each setter only assigns its field, so the object is filled one call at a time.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityResult implements Serializable{

	/**
	 * A primitive, so it reads false until setSuccess runs, while code, message and result read
	 * null.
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
	
	private List<Activity> result;
	
	public void setResult(List<Activity>  val) {
		this.result = val;
	}
	
	public List<Activity>  getResult() {
		return result;
	}
	
}
