package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * One news row. picture is a file id or an http:// address; isTop "1" marks a pinned row.
 */
public class Information implements Serializable {

	private String id;
	private String title;
	private String picture;
	private int commentNum;
	private int viewNum;
	private String createTime;
	private String tagName;
	private String isTop;
	private String publisher;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTagName() {
		return tagName;
	}

	public String getIsTop() {
		return isTop;
	}

	public String getPublisher() {
		return publisher;
	}
}
