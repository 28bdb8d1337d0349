package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the banner reply, whose result is a plain list of Information (no Total/Rows).
 */
public class ZixunResult_banner implements Serializable {

	private List<Information> result;

	public List<Information> getResult() {
		return result;
	}
}
