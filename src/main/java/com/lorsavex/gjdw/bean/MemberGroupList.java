/*
 * Pairs a list of MemberGroup rows with a Total count; nothing checks that Total equals the list
 * size.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class MemberGroupList {

	private int Total;
	public void setTotal(int Total) {
		this.Total = Total;
	}
	public int getTotal() {
		return this.Total;
	}
	
	List<MemberGroup> Rows;
	public void setRows(List<MemberGroup> Rows) {
		this.Rows = Rows;
	}
	public List<MemberGroup> getRows() {
		return this.Rows;
	}

}
