/*
 * Pairs a page of FriendApply rows with a Total count that defaults to 0 and is set independently
 * of the list.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class FriendApplyList{

	private int Total;

	public void setTotal(int Total) {
		this.Total = Total;
	}

	public int getTotal() {
		return this.Total;
	}
	
	List<FriendApply> Rows;

	public void setRows(List<FriendApply> Rows) {
		this.Rows = Rows;
	}
	public List<FriendApply> getRows() {
		return this.Rows;
	}
}
