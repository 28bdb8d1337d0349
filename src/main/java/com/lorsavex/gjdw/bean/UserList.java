/*
 * Pairs a Total count with a Rows list of UserInfo. The two are set separately, and nothing ties
 * Total to Rows.size().
 */
package com.lorsavex.gjdw.bean;

import com.zalvirix.model.UserInfo;

import java.util.List;

public class UserList {
	private int Total;
	
	public int getTotal(){
		return this.Total;
	}
	public void setTotal(int num){
		this.Total=num;
	}
	
	 List<UserInfo> Rows;    
	 public List<UserInfo> getRows() { return Rows;}    
	    public void setRows(List<UserInfo> r) {Rows = r;}    
	    }
