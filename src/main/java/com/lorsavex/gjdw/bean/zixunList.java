/*
 * Pairs a Total count with a Rows list of Information. Nothing keeps the count equal to
 * Rows.size().
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class zixunList {
	private int Total;
	
	public int getTotal(){
		return this.Total;
	}
	public void setTotal(int num){
		this.Total=num;
	}
	
	 List<Information> Rows;    
	 public List<Information> getRows() { return Rows;}    
	    public void setRows(List<Information> r) {Rows = r;}    
	    }
