/*
 * Serializable bean for one SysInfo entry, holding content, pusher name, creation time and id as
 * strings, plus a numeric pusher that reads 0 until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class SysInfo implements Serializable {
   
	/**
	 * Fixed serialVersionUID, so compatible field changes do not break reading older serialized
	 * entries.
	 */
	private static final long serialVersionUID = 1L;

	private String pusherName;

	public void setPusherName(String val) {
		this.pusherName = val;
	}
	
	public String getPusherName() {
		return pusherName;
	}


	/**
	 * pusher is an int while pusherName is a String; neither setter checks the other.
	 */
	private int pusher;

	public void setPusher(int val) {
		this.pusher = val;
	}
	
	public int getPusher() {
		return pusher;
	}

	private String content;

	public void setContent(String val) {
		this.content = val;
	}
	
	public String getContent() {
		return content;
	}
	
	private String createTime;

	public void setCreateTime(String val) {
		this.createTime = val;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	private String id;

	public void setID(String val) {
		this.id = val;
	}
	
	public String getID() {
		return id;
	}
	
}
