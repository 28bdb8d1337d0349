package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * Latest app version: versionNo is numeric text, fileId the APK's file id, updateLog the change log.
 */
public class AppVersion implements Serializable {

	private String versionNo;
	private String fileId;
	private String updateLog;

	public String getVersionNo() {
		return versionNo;
	}

	public String getFileId() {
		return fileId;
	}

	public String getUpdateLog() {
		return updateLog;
	}
}
