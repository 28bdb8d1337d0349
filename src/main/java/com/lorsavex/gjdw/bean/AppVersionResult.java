/*
 * Envelope whose result is a single AppVersion rather than a list; success defaults to false and
 * the other three fields to null until their setters run.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class AppVersionResult  implements Serializable {

	private boolean success;

	public void setSuccess(boolean val) {
		this.success = val;
	}

	/**
	 * Callers use getSuccess; there is no isSuccess accessor.
	 */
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

	private AppVersion result;

	public void setResult(AppVersion val) {
		this.result = val;
	}

	public AppVersion getResult() {
		return result;
	}
	
}
