/*
 * Serializable bean for one industry tag, holding type, name, creation time and id as strings that
 * stay null until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;

public class IndustryTag implements Serializable {
	 
	/**
	 * A fixed serialVersionUID keeps serialized tags readable after compatible changes such as
	 * adding a field.
	 */
	private static final long serialVersionUID = 1L;
	
	private String type;

 	private String name;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	private String createTime;

 
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	private String id;

 
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public void setType(String type) {
        this.type = type;  
    }  
	
	public String getType() {
        return this.type;  
    }  
}
