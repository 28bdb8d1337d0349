/*
 * Pairs a list of JoinPerple rows with a Total count that is set on its own and defaults to 0.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class JoinPeopleList{

	private int Total;

	public void setTotal(int Total) {
		this.Total = Total;
	}

	public int getTotal() {
		return this.Total;
	}
	
	List<JoinPerple> Rows;

	public void setRows(List<JoinPerple> Rows) {
		this.Rows = Rows;
	}
	public List<JoinPerple> getRows() {
		return this.Rows;
	}
}
