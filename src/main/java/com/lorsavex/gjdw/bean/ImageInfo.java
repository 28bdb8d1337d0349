package com.lorsavex.gjdw.bean;

import android.graphics.Bitmap;

/**
 * A picked photo in a publish screen's picture grid: tag is the file path ("-1"/"-2" marks the add
 * tile), img the bitmap shown.
 */
public class ImageInfo {

	private String tag;
	private Bitmap img;

	public String getTag() {
		return tag;
	}

	public void setTag(String val) {
		this.tag = val;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap val) {
		this.img = val;
	}
}
