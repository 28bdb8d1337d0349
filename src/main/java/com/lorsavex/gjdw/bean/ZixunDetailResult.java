/*
 * Holds one server reply whose result is a single InformationDetail, with the success flag, code
 * and message. The accessors store and return values unchanged, and result stays null until it is
 * set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class ZixunDetailResult implements Serializable {
	private boolean success;
	private String code;
	private String message;
	private InformationDetail result;
	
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

	public void setResult(InformationDetail val){
	this.result =val;
	}
	
	public InformationDetail getResult(){
		return this.result;
	}
}
