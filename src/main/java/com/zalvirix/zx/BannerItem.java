/*
 * Plain holder for one banner page's title and image url; neither setter validates its value.
 */
package com.zalvirix.zx;

/**
 * 资讯轮播图的一页：标题与图片地址（空地址显示占位图）
 */
public class BannerItem {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
