/*
 * Wraps a list of DictData under Rows, with no Total count beside it.
 */
package com.lorsavex.gjdw.bean;

import java.util.List;

public class DictDataList {
	
	List<DictData> Rows;
	public void setRows(List<DictData> Rows) {
		this.Rows = Rows;
	}
	public List<DictData> getRows() {
		return this.Rows;
	}

}
