/*
 * Holds one server reply made of a success flag, a code, a message and an int result. Each field
 * is set and read through plain accessors with no checks. The class implements Serializable, so an
 * instance can be written whole with Java serialization.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class UnreadResult implements Serializable {
	private boolean success;
	private String code;
	private String message;
	/**
	 * This is a primitive int, so it reads 0 until setResult is called.
	 */
	private int result;
	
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

	public void setResult(int val){
	this.result=val;
	}
	
	public int getResult(){
		return this.result;
	}
}
