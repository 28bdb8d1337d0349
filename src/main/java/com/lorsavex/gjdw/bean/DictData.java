package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * Dictionary entry (city, member type): dictCode is the value sent, dictName the text shown.
 */
public class DictData implements Serializable {

	private String dictCode;
	private String dictName;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String val) {
		this.dictCode = val;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String val) {
		this.dictName = val;
	}
}
