/*
 * Serializable holder for one trade row, read only through getters. Nothing in the class sets a
 * field, so values come from reflection or Java deserialization, and unset fields read null.
 * Whether the price, stock and area fields matter depends on type.
 */
package com.lorsavex.gjdw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One trade row. type "1" is an offer (prices, stock, address), "2" a demand (quantity in stock,
 * place in area). title, publisherName, publisher and type are expected non-null.
 */
public class Resource implements Serializable {

	private String id;
	private String type;
	private String title;
	private String content;
	private String publisher;
	private String publisherName;
	private String headImg;
	private String companyName;
	private String duty;
	private String createTime;
	/**
	 * Prices are text, not numbers, so any arithmetic on them needs parsing first.
	 */
	private String price_old;
	private String price_now;
	private String stock;
	private String area;
	/**
	 * Industry tags use the same IndustryTag type that CityListAdapter shows by name.
	 */
	private List<IndustryTag> industryList;

	public String getID() {
		return id;
	}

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

	public String getHeadImg() {
		return headImg;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDuty() {
		return duty;
	}

	public String getCreateTime() {
		return createTime;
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

	public List<IndustryTag> getIndustryList() {
		return industryList;
	}
}
