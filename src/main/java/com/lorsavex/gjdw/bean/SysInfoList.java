/*
 * Serializable page of SysInfo rows with a Total count that is stored separately and defaults to 0
 * when never set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class SysInfoList implements Serializable {

	private int Total;

	public void setTotal(int Total) {
		this.Total = Total;
	}

	public int getTotal() {
		return this.Total;
	}
	
	List<SysInfo> Rows;

	public void setRows(List<SysInfo> Rows) {
		this.Rows = Rows;
	}
	public List<SysInfo> getRows() {
		return this.Rows;
	}
}
