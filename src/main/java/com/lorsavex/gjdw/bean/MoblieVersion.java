package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * Older version reply read at the top level: bbh the version number, dz the APK path under the base
 * URL, gxnr the change log.
 */
public class MoblieVersion implements Serializable {

	private int bbh;
	private String dz;
	private String gxnr;

	public int getBbh() {
		return bbh;
	}

	public String getDz() {
		return dz;
	}

	public String getGxnr() {
		return gxnr;
	}
}
