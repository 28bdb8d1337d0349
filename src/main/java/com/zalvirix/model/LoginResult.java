/*
 * Holds a login reply: a code, a message, a success flag and a UserInfo result, each stored and
 * read through plain accessors with no checks.
 */
package com.zalvirix.model;

public class LoginResult {

	private String code;
	private String message;
	private boolean success;
	private UserInfo result;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String resultMsg) {
		this.message = resultMsg;
	}
	public UserInfo getResult() {
		return result;
	}
	public void setResult(UserInfo user) {
		this.result = user;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean getSuccess() {
		return success;
	}

}
