/*
 * Holds a picture string together with a list of Uploadfiles; both are stored as passed and stay
 * null until set.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

public class PictureList implements Serializable {
    

	private String picture;
	
	public String  getPicture() {
		return picture;
	}

	public void setPicture(String val) {
		this.picture = val;
	}
	
	private List<Uploadfiles> files;
	
	public List<Uploadfiles>  getFiles() {
		return files;
	}

	public void setFiles(List<Uploadfiles> val) {
		this.files = val;
	}
	
}
