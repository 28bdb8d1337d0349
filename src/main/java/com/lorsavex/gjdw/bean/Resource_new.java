package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One trade item in full, as its detail screen reads it. isVip "1" shows the badge, flag "2" hides
 * add-friend; picList holds the pictures' file ids. type is expected non-null.
 */
public class Resource_new implements Serializable {

	private String type;
	private String title;
	private String content;
	private String publisher;
	private String publisherName;
	private String companyName;
	private String duty;
	private String isVip;
	private String flag;
	private String price_old;
	private String price_now;
	private String stock;
	private String area;
	private List<FileJson> picList;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDuty() {
		return duty;
	}

	public String getIsVip() {
		return isVip;
	}

	public String getFlag() {
		return flag;
	}

	public String getPrice_old() {
		return price_old;
	}

	public String getPrice_now() {
		return price_now;
	}

	public String getStock() {
		return stock;
	}

	public String getArea() {
		return area;
	}

	public List<FileJson> getPicList() {
		return picList;
	}
}
