/*
 * Serializable page of Resource rows plus a Total count; Total defaults to 0 and is never derived
 * from Rows.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class ResourceList implements Serializable {
	
	private int Total;
	
	
	public void setTotal(int Total) {
		this.Total = Total;
	}
	public int getTotal() {
		return this.Total;
	}
	
	List<Resource> Rows;
	public void setRows(List<Resource> Rows) {
		this.Rows = Rows;
	}
	public List<Resource> getRows() {
		return this.Rows;
	}

}
