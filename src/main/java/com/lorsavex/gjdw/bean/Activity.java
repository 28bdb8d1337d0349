/*
 * Serializable holder for one activity, with private fields and only getters. With no setters or
 * constructor, it carries values only when filled from outside its own methods, through reflection
 * or Java deserialization. An unfilled instance returns null for every String and 0 for the three
 * counts.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One activity (event). type "1" is a member's, "2" an official one; tag holds tag ids as "id;id;";
 * headImg and picList hold file ids.
 */
public class Activity implements Serializable {

	private String id;
	private String title;
	private String type;
	private String publisher;
	private String publisherName;
	private String headImg;
	private String area;
	private String areaName;
	private String address;
	/**
	 * Coordinates are text, so a caller that needs numbers must parse them and handle null.
	 */
	private String latitude;
	private String longitude;
	private String startTime;
	private String endTime;
	/**
	 * The counts are plain ints, so a missing value reads as 0 rather than null.
	 */
	private int peopleNum;
	private int willnum;
	private int praiseNum;
	private String fee;
	private String vipFee;
	private String introduction;
	private String tag;
	/**
	 * Null when no pictures were filled in, so it must be checked before iterating.
	 */
	private List<FileJson> picList;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getArea() {
		return area;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getPeopleNum() {
		return peopleNum;
	}

	public int getWillnum() {
		return willnum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public String getFee() {
		return fee;
	}

	public String getVipFee() {
		return vipFee;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getTag() {
		return tag;
	}

	public List<FileJson> getPicList() {
		return picList;
	}
}
