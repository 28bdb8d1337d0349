/*
 * Envelope whose result is a PictureList, giving access to both the picture string and the
 * Uploadfiles list through getResult().
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class PictureResult implements Serializable{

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
	 * Null until set, so check it before calling getFiles or getPicture on it.
	 */
	private PictureList result;
	
	public void setResult(PictureList val) {
		this.result = val;
	}
	
	public PictureList getResult() {
		return result;
	}
	
}
