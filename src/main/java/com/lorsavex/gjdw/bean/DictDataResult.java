/*
 * Envelope whose result is a bare List of DictData rather than the DictDataList wrapper, so no
 * Rows or Total sits between the caller and the items.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class DictDataResult  implements Serializable{

	private boolean success;
	
	public void setSuccess(boolean val) {
		this.success = val;
	}
	
	public boolean getSuccess() {
		return success;
	}

	private String code;
	
	public void setCode(String val) {
		this.code = val;
	}
	
	public String getCode() {
		return code;
	}

	private String message;
	public void setMessage(String val) {
		this.message = val;
	}
	public String getMessage() {
		return message;
	}
	

	/**
	 * setResult keeps the very list passed in, so later changes to that list show through
	 * getResult.
	 */
	private List<DictData> result;
	public void setResult(List<DictData> val) {
		this.result = val;
	}
	public List<DictData> getResult() {
		return result;
	}

}
