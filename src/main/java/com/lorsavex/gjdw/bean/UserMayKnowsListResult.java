/*
 * Holds one server reply whose result is a List of UserInfo, next to the success flag, code and
 * message. setResult keeps the list reference it is handed, and getResult returns that same
 * reference, or null if it was never set.
 */
package com.lorsavex.gjdw.bean;

import com.zalvirix.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class UserMayKnowsListResult implements Serializable {
	private boolean success;
	private String code;
	private String message;
	private List<UserInfo> result;
	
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

	public void setResult(List<UserInfo> val){
	this.result=val;
	}
	
	public List<UserInfo> getResult(){
		return this.result;
	}
}
