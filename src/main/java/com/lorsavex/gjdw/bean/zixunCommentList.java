/*
 * Pairs a Total count with a Rows list of InformationComment. The two are set independently, and
 * the count is not derived from the list.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class zixunCommentList {
	private int Total;
	
	public int getTotal(){
		return this.Total;
	}
	public void setTotal(int num){
		this.Total=num;
	}
	
	 List<InformationComment> Rows;    
	 public List<InformationComment> getRows() { return Rows;}    
	    public void setRows(List<InformationComment> r) {Rows = r;}    
	    }
