/*
 * Pairs a list of Activity rows with a Total count that is set separately and is never checked
 * against the list size.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class ActivityList{

	private int Total;

	public void setTotal(int Total) {
		this.Total = Total;
	}

	public int getTotal() {
		return this.Total;
	}
	
	List<Activity> Rows;

	public void setRows(List<Activity> Rows) {
		this.Rows = Rows;
	}
	public List<Activity> getRows() {
		return this.Rows;
	}
}
