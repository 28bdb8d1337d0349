/*
 * Serializable bean for one group, holding name, intro, picture, creation time and id as strings,
 * and an attention flag, an attention count and a member count as ints that read 0 until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class MemberGroup implements Serializable {
   
	
	/**
	 * The field is spelled isAttendtion while its accessors are setIsAttendion and getIsAttendion;
	 * code reading the property must use the accessor spelling.
	 */
	private int isAttendtion;
	
	public void setIsAttendion(int val) {
		this.isAttendtion = val;
	}

	public int getIsAttendion() {
		return isAttendtion;
	}
	
	private int attentionNum;
	
	public void setAttentionNum(int val) {
		this.attentionNum = val;
	}

	public int getAttentionNum() {
		return attentionNum;
	}


	private int memberNum;
	
	public void setMemberNum(int val) {
		this.memberNum = val;
	}
	
	public int getMemberNum() {
		return memberNum;
	}

	private String intro;
	
	public void setIntro(String val) {
		this.intro = val;
	}
	
	public String getIntro() {
		return intro;
	}

	private String name;
	
	public void setName(String val) {
		this.name = val;
	}
	
	public String getName() {
		return name;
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
	
	/**
	 * The field pictures is exposed through the singular getPicture and setPicture.
	 */
	private String pictures;
	
	public String getPicture() {
		return pictures;
	}

	public void setPicture(String picture) {
		this.pictures = picture;
	}


	
}
