/*
 * Holds one server reply carrying a zixunList page, with the success flag, code and message.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class ZixunResult implements Serializable {
	private boolean success;
	private String code;
	private String message;
	private zixunList result;
	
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

	/**
	 * The accessors for result are named setZixunList and getZixunList, so JavaBeans-style
	 * property mapping sees a zixunList property, not result.
	 */
	public void setZixunList(zixunList val){
	this.result=val;
	}
	
	public zixunList getZixunList(){
		return this.result;
	}
}
