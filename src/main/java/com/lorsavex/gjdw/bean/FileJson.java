package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * An uploaded file, known by its id for /sys/file/downloadFile.do.
 */
public class FileJson implements Serializable {

	private String id;

	public String getId() {
		return id;
	}
}
