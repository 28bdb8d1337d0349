/*
 * Holds one server reply carrying a single UserInfo as its result, with the success flag, code and
 * message. The accessors do no checks, so result stays null until setResult is called.
 */
package com.lorsavex.gjdw.bean;

import com.zalvirix.model.UserInfo;

import java.io.Serializable;

public class UserResult implements Serializable {
	private boolean success;
	private String code;
	private String message;
	private UserInfo result;
	
	public void setSuccess(boolean val){
		this.success=val;
	}
	
	public boolean getSuccess(){
		return this.success;
	}
	
	public void setCode(String val){
		this.code=val;
	}
	
	public String getCode(){
		return this.code;
	}
	
	public void setMessage(String val){
		this.message=val;
	}
	
	public String getMessage(){
		return this.message;
	}

	public void setResult(UserInfo val){
	this.result=val;
	}
	
	public UserInfo getResult(){
		return this.result;
	}
}
