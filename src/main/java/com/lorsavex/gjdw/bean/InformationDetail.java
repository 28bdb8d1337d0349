package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * One news item in full. url is the original article address, content its HTML; flag "2" means
 * the server renders the page.
 */
public class InformationDetail implements Serializable {

	private String id;
	private String title;
	private String url;
	private String content;
	private String createTime;
	private String publisherName;
	private String categoryName;
	private int praiseNum;
	private String flag;
	private String picture;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public String getFlag() {
		return flag;
	}

	public String getPicture() {
		return picture;
	}
}
