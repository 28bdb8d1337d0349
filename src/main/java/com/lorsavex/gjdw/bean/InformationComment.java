package com.lorsavex.gjdw.bean;

import java.io.Serializable;

/**
 * A comment on a news item or a resource, by member memberId.
 */
public class InformationComment implements Serializable {

	private String id;
	private String memberId;
	private String comment;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getComment() {
		return comment;
	}

	public String getCreateTime() {
		return createTime;
	}
}
